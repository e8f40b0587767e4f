/*
 * Parses a receipts response into ReceiptsDo records, each holding its payments with a positive
 * amount. The constructor reads and logs the stream and branches on the envelope's "Type". Only a
 * "$200" creates the list, and getData and getStatus then report it even if it is empty.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.PaymentsDO;
import com.velmera.swaraj.cdms.objects.ReceiptsDo;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReceiptsParser extends BaseHandler {
	/**
	 * Not cleared by the catch below, so receipts added before a JSONException remain and
	 * getStatus still returns 1.
	 */
	ArrayList<ReceiptsDo> arrReceipts;
	private String strResponse;
	
	public ReceiptsParser(InputStream inputStream) {
		setInputStream(inputStream);
	}

	private void setInputStream(InputStream inputStream) {
		strResponse = getStringFromInputStream(inputStream);
		LogUtils.errorLog("Response Ad Behaviour", strResponse);
		try {
			JSONObject json = new JSONObject(strResponse);
			if (json.getString("Type").startsWith("$200")) {
				arrReceipts = new ArrayList<ReceiptsDo>();
				strResponse = json.getString("Text");
				JSONArray jsonArrays = new JSONArray(strResponse);
				for (int i = 0; i < jsonArrays.length(); i++) {
					JSONObject jsonChild = jsonArrays.getJSONObject(i);
					
					ReceiptsDo rd = new ReceiptsDo();
					rd.ReceiptId = jsonChild.getInt("ReceiptId");
					rd.ReceiptTypeId = jsonChild.getInt("ReceiptTypeId");
					rd.ReceiptNo = jsonChild.getString("ReceiptNo");
					rd.ReceiptDate = jsonChild.getString("ReceiptDate");
					rd.ReceiptAmount = jsonChild.getString("ReceiptAmount");
					rd.BalanceAmount = jsonChild.getString("BalanceAmount");
					rd.Remarks = jsonChild.getString("Remarks");
					
					// Payments is required; a receipt without it throws and ends the loop,
					// dropping that receipt and every later one.
					JSONArray jsonArraysPayment = jsonChild.getJSONArray("Payments");
					for (int j = 0; j < jsonArraysPayment.length(); j++) {
						JSONObject jsonChild2 = jsonArraysPayment.getJSONObject(j);
						
						PaymentsDO pdo = new PaymentsDO();
						pdo.PaymentId = jsonChild2.getInt("PaymentId");
						pdo.PaymentTypeId = jsonChild2.getInt("PaymentTypeId");
						pdo.PaymentNo = jsonChild2.getString("PaymentNo");
						pdo.PaymentDate = jsonChild2.getString("PaymentDate");
						pdo.BankName = jsonChild2.getString("BankName");
						pdo.BankLocation = jsonChild2.getString("BankLocation");
						pdo.Amount = jsonChild2.getString("Amount");
						pdo.Remarks = jsonChild2.getString("Remarks");
						// Keeps only payments whose Amount, read through StringUtils.getDouble, is
						// above zero. For example, "0.00" gives 0.0 and the payment is dropped,
						// while "250.50" is kept, so a receipt may end with no payments.
						if (StringUtils.getDouble(pdo.Amount) > 0.00)
							rd.arrPaymentsDOs.add(pdo);	
					}
					arrReceipts.add(rd);
				}
			} else if (json.getString("Type").startsWith("$100")) {
				strResponse = json.getString("Type");
				// Message after the first dash of Type; the whole Type when there is no dash.
				strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
			} else if (json.getString("Type").startsWith("$300")) {
				strResponse = json.getString("Type");
				strResponse = strResponse.substring(strResponse.indexOf("-") + 1);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public Object getData() {
		if (arrReceipts != null) {
			return arrReceipts;
		} else {
			return strResponse;
		}
	}

	@Override
	public int getStatus() {
		if (arrReceipts != null) {
			return 1;
		} else {
			return 0;
		}
	}

	@Override
	public Object getError() {
		// False only when strResponse is null or empty; after a "$200" it holds the Text string.
		if (strResponse != null && !strResponse.equalsIgnoreCase("")) {
			return strResponse;
		}
		return false;
	}
}
