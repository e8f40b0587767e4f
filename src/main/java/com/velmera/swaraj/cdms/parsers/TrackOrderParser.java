/*
 * Turns a track-order reply into one OrdersDo, doing all the parsing in the constructor so that
 * getData, getStatus and getError only read the two fields it leaves behind. The reply is a
 * wrapper object whose Type prefix picks the path. For $200, the Text field holds a second JSON
 * document with order totals and four lists: confirmed, not confirmed, invoiced and dispatched.
 * For $100 and $300, the message after the first dash is kept. A non-null ordersDo means success;
 * otherwise strResponse carries the text for the caller.
 */
package com.velmera.swaraj.cdms.parsers;

import com.velmera.swaraj.cdms.objects.InvoiceDo;
import com.velmera.swaraj.cdms.objects.OrdersDo;
import com.velmera.swaraj.cdms.objects.SparesDo;
import com.velmera.swaraj.cdms.utils.LogUtils;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrackOrderParser extends BaseHandler {
	/**
	 * Starts as the raw body, then is overwritten with the inner Text on a $200 reply or with the
	 * message part of Type on $100/$300; it is returned whenever ordersDo is null.
	 */
	private String strResponse;
	/**
	 * Stays null unless the $200 branch runs, and the catch block resets it, so a failed parse
	 * reports status 0.
	 */
	private OrdersDo ordersDo;


	/**
	 * Parsing completes before the constructor returns, so the getters can be called right away.
	 */
	public TrackOrderParser(InputStream in) {
		setInputStream(in);
	}

	private void setInputStream(InputStream inputStream) {
		
		strResponse=getStringFromInputStream(inputStream);
		LogUtils.errorLog("Response Ad Behaviour", strResponse);
        
        try {
			JSONObject parentObject=new JSONObject(strResponse);
			// A prefix match, so a Type such as "$200-Success" takes this branch; a Type matching
			// none of the three prefixes leaves ordersDo null and strResponse holding the raw
			// body.
			if(parentObject.getString("Type").startsWith("$200"))
			{
				ordersDo=new OrdersDo();
				
				// Text is itself a JSON string, so it is parsed a second time.
				strResponse=parentObject.getString("Text");
				JSONObject jResponseObject=new JSONObject(strResponse);				
			    // getString throws JSONException for a missing key, so every field read without a
			    // has() check is required; one absent key abandons the whole order.
			    ordersDo.OrderId=jResponseObject.getString("OrderId");
				ordersDo.OrderNo=jResponseObject.getString("OrderNo");
				ordersDo.SAPOrderNo=jResponseObject.getString("SAPOrderNo");
				ordersDo.OrderDate=jResponseObject.getString("OrderDate");
				ordersDo.OrderStatus=jResponseObject.getString("OrderStatus");
				ordersDo.TotalItems=jResponseObject.getString("TotalItems");
				ordersDo.TotalQty=jResponseObject.getString("TotalQty");
				ordersDo.ConfirmItems=jResponseObject.getString("ConfirmItems");
				ordersDo.ConfirmQty=jResponseObject.getString("ConfirmQty");
				ordersDo.NotConfirmItems=jResponseObject.getString("NotConfirmItems");
				ordersDo.NotConfirmQty=jResponseObject.getString("NotConfirmQty");
				ordersDo.InvoiceItems=jResponseObject.getString("InvoiceItems");
				ordersDo.InvoiceQty=jResponseObject.getString("InvoiceQty");
				ordersDo.DispatchItems=jResponseObject.getString("DispatchItems");
				ordersDo.DispatchQty=jResponseObject.getString("DispatchQty");
				
				
				// All four lists are required arrays; an empty array simply adds nothing.
				JSONArray arrConfirmlist = jResponseObject.getJSONArray("ConfirmList");
				for (int i = 0; i < arrConfirmlist.length(); i++) {
					JSONObject timeSlotObject=arrConfirmlist.getJSONObject(i);					
					SparesDo objSparesDo=new SparesDo();
					objSparesDo.PartNo=timeSlotObject.getString("PartNo");
					objSparesDo.QTY=timeSlotObject.getInt("Qty");
					// PartDescription is optional and keeps SparesDo's default when absent.
					if(timeSlotObject.has("PartDescription")) {
						objSparesDo.PartDescription=timeSlotObject.getString("PartDescription");
					}
					 ordersDo.arrConfirmed.add(objSparesDo);
				}
				
				
				JSONArray arrNotConfirmlist = jResponseObject.getJSONArray("NotConfirmList");
				for (int i = 0; i < arrNotConfirmlist.length(); i++) {
					JSONObject timeSlotObject=arrNotConfirmlist.getJSONObject(i);					
					SparesDo objSparesDo=new SparesDo();
					objSparesDo.PartNo=timeSlotObject.getString("PartNo");
					objSparesDo.QTY=timeSlotObject.getInt("Qty");
					// Only not-confirmed entries require a Reason.
					objSparesDo.Reason=timeSlotObject.getString("Reason");
					if(timeSlotObject.has("PartDescription")) {
						objSparesDo.PartDescription=timeSlotObject.getString("PartDescription");
					}
					ordersDo.arrNotConfirmed.add(objSparesDo);
					
				}
				
				// Each invoice's own ItemList is collected into that invoice before the invoice is
				// added to the order.
				JSONArray arrInvoicelist = jResponseObject.getJSONArray("InvoiceList");
				for (int i = 0; i < arrInvoicelist.length(); i++) {
					JSONObject timeSlotObject=arrInvoicelist.getJSONObject(i);					
					InvoiceDo invoiceDo=new InvoiceDo();
					invoiceDo.InvoiceNo=timeSlotObject.getString("InvoiceNo");
					invoiceDo.InvoiceDate=timeSlotObject.getString("InvoiceDate");
					invoiceDo.Items=timeSlotObject.getInt("Items");
					invoiceDo.Qty=timeSlotObject.getInt("Qty");
					
					JSONArray arrItemlist = timeSlotObject.getJSONArray("ItemList");
					for (int j = 0; j < arrItemlist.length(); j++) {
						JSONObject object=arrItemlist.getJSONObject(j);					
						SparesDo objSparesDo=new SparesDo();
						objSparesDo.PartNo=object.getString("PartNo");
						objSparesDo.QTY=object.getInt("Qty");
						if(object.has("PartDescription")) {
							objSparesDo.PartDescription=object.getString("PartDescription");
						}
						invoiceDo.arrSparesDos.add(objSparesDo);
						 
					}
					ordersDo.arrinvoiced.add(invoiceDo);
					
				}
				
				// Dispatch entries reuse InvoiceDo with dispatch date and transporter added; the
				// delivery and LR fields are optional.
				JSONArray arrDispatchlist = jResponseObject.getJSONArray("DispatchList");
				for (int i = 0; i < arrDispatchlist.length(); i++) {
					JSONObject timeSlotObject=arrDispatchlist.getJSONObject(i);					
					InvoiceDo invoiceDo=new InvoiceDo();
					invoiceDo.InvoiceNo=timeSlotObject.getString("InvoiceNo");
					invoiceDo.InvoiceDate=timeSlotObject.getString("InvoiceDate");
					invoiceDo.DispatchDate=timeSlotObject.getString("DispatchDate");
					invoiceDo.Transporter=timeSlotObject.getString("Transporter");
					invoiceDo.Items=timeSlotObject.getInt("Items");
					invoiceDo.Qty=timeSlotObject.getInt("Qty");
					if(timeSlotObject.has("DeliveryNo")) {
						invoiceDo.DeliveryNo=timeSlotObject.getString("DeliveryNo");
					}
					if(timeSlotObject.has("DeliveryDate")) {
						invoiceDo.DeliveryDate=timeSlotObject.getString("DeliveryDate");
					}
					
					if(timeSlotObject.has("LRNo")) {
						invoiceDo.LRNo=timeSlotObject.getString("LRNo");
					}
					
					if(timeSlotObject.has("LRDate")) {
						invoiceDo.LRDate=timeSlotObject.getString("LRDate");
					}
					
					JSONArray arrItemlist = timeSlotObject.getJSONArray("ItemList");
					for (int j = 0; j < arrItemlist.length(); j++) {
						JSONObject object=arrItemlist.getJSONObject(j);				
						SparesDo objSparesDo=new SparesDo();
						objSparesDo.PartNo=object.getString("PartNo");
						objSparesDo.QTY=object.getInt("Qty");
						if(object.has("PartDescription")) {
							objSparesDo.PartDescription=object.getString("PartDescription");
						}
						invoiceDo.arrSparesDos.add(objSparesDo);
						 
					}
					ordersDo.arrDispatched.add(invoiceDo);
					
				}
				
			}
			else if(parentObject.getString("Type").startsWith("$100"))
			{
				// Keeps only the text after the first dash, e.g. "$100-No data" becomes "No data";
				// with no dash, indexOf gives -1 and substring(0) keeps the whole Type.
				strResponse=parentObject.getString("Type");		
			    strResponse=strResponse.substring(strResponse.indexOf("-")+1);
			}
			else if(parentObject.getString("Type").startsWith("$300"))
			{
				// Handled the same way as $100.
				strResponse=parentObject.getString("Type");
			    strResponse=strResponse.substring(strResponse.indexOf("-")+1);
			}			

		} catch (JSONException e) {
			
			e.printStackTrace();
			// strResponse keeps whatever it held when the exception hit, e.g. the inner Text if a
			// nested field was missing.
			ordersDo=null;
		}
		
	}
	

	/**
	 * Returns an OrdersDo on success and a String otherwise, so callers check getStatus before
	 * casting.
	 */
	@Override
	public Object getData() {
		
		if(ordersDo!=null)
		{
		  return ordersDo;
		}
		else
		{
			return strResponse;
		}
	}
	

	/**
	 * 1 exactly when ordersDo was built.
	 */
	@Override
	public int getStatus() {
		
		if(ordersDo!=null)
		{
			return 1;
		}
		else
		{
			return 0;
		}
	}

	/**
	 * Returns the message when non-empty, otherwise the Boolean false, so the return type varies.
	 */
	@Override
	public Object getError() {
		if(strResponse!=null && !strResponse.equalsIgnoreCase(""))
		{
		  return strResponse;
		}
		else
		{
			return false;
		}
	}

}
