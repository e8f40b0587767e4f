/*
 * Totals a service job's labour, spare-part and sublet lines by bill type, using the tractorDo
 * held by the hosting ServiceInvoicePricingActivity. Warranty and free amounts go into editable
 * fields and two subtotal labels, while paid amounts make up the total and a whole-number final
 * invoice. onCreateView finds the views, copies the activity's isOOW flag and runs
 * loadNonBillableData once. The Generate button then runs bindData, which writes the shown text
 * back into the same tractorDo and asks the activity for a confirmation popup. Every method casts
 * getActivity() to ServiceInvoicePricingActivity, so the fragment only works inside that activity.
 */
package com.velmera.swaraj.cdms.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.ServiceInvoicePricingActivity;
import com.velmera.swaraj.cdms.dataaccesslayer.ServiceManagerDA;
import com.velmera.swaraj.cdms.utils.DateTimeFormatter;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.Preferences;

import java.util.Locale;

/**
 * The fragment is its own click listener, so the single onClick handles the Generate button
 * registered in onCreateView.
 */
public class ServiceInvoiceNonBillableFragment extends Fragment implements View.OnClickListener
{
	/**
	 * These eight fields hold the warranty and free labour and parts figures. bindData saves
	 * whatever text they hold when Generate is pressed, including anything typed over the loaded
	 * values.
	 */
	EditText edtLbrWrnty, edtPartsWrnty, edtLbrFree, edtPartsFree, edtLbrTax, edtPartsTax, edtLbrDiscount, edtPartsDiscount;
	/**
	 * txtLbrTotal and txtPartsTotal show non-billable subtotals, whereas txtTotal and
	 * txtFinalInvoice show paid amounts only; bindData saves the last two as TotalValue and
	 * FinalInvoice.
	 */
	TextView txtLbrTotal, txtPartsTotal, txtTotal, txtFinalInvoice;
	Button btnGenerate;
	DateTimeFormatter formatter;
	Preferences preferences;
	/**
	 * True after loading when any labour, part or sublet line has a Warranty bill type; bindData
	 * reads it together with ServiceInvoiceBillingFragment.isWarranty.
	 */
	private boolean isWarranty = false;
	/**
	 * Copied once from the activity in onCreateView; in bindData it allows the save confirmation
	 * even when no warranty line was found.
	 */
	private boolean isOOW = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		formatter = DateTimeFormatter.getInstance(getActivity());
		preferences = new Preferences(getActivity());
		View rootView = inflater.inflate(R.layout.fragment_service_invoice_non_billable_layout, container, false);
		edtLbrWrnty = (EditText) rootView.findViewById(R.id.edtLbrWrnty);
		edtPartsWrnty = (EditText) rootView.findViewById(R.id.edtPartsWrnty);
		edtLbrFree = (EditText) rootView.findViewById(R.id.edtLbrFree);
		edtPartsFree = (EditText) rootView.findViewById(R.id.edtPartsFree);
		edtLbrTax = (EditText) rootView.findViewById(R.id.edtLbrTax);
		edtPartsTax = (EditText) rootView.findViewById(R.id.edtPartsTax);
		edtLbrDiscount = (EditText) rootView.findViewById(R.id.edtLbrDiscount);
		edtPartsDiscount = (EditText) rootView.findViewById(R.id.edtPartsDiscount);
		txtLbrTotal = (TextView) rootView.findViewById(R.id.txtLbrTotal);
		txtPartsTotal = (TextView) rootView.findViewById(R.id.txtPartsTotal);
		txtTotal = (TextView) rootView.findViewById(R.id.txtTotal);
		txtFinalInvoice = (TextView) rootView.findViewById(R.id.txtFinalInvoice);
		btnGenerate = (Button) rootView.findViewById(R.id.btnGenerate);
		btnGenerate.setOnClickListener(this);
		// The cast throws ClassCastException if the fragment is hosted by any other activity.
		isOOW = ((ServiceInvoicePricingActivity) getActivity()).isOOW;
		// Loading must follow the findViewById calls because it writes into every field and label
		// and toggles btnGenerate.
		loadNonBillableData();
		return rootView;
	}

	/**
	 * Call to click event
	 */
	@Override
	public void onClick(View click)
	{

		// btnGenerate is the only view given this listener, so the default branch does nothing.
		switch (click.getId())
		{
			case R.id.btnGenerate:
				bindData();
				break;

			default:
				break;
		}

	}

	/**
	 * Makes three passes over tractorDo: job lines, spare lines, then sublet lines. For labour and
	 * parts, each line's bill type id is turned into a name through ServiceManagerDA.getColName on
	 * tbl_billtypes and compared case-insensitively with PAID, Warranty and Free. A line whose
	 * name is none of these adds to no total.
	 */
	public void loadNonBillableData()
	{
		try
		{
			// tParts collects sublet TotalValue amounts, which later count toward the paid labour
			// total.
			double paidLabourRate = 0, warrantyLabourRate = 0, freeLabourRate = 0, tParts = 0;
			double paidLabourDiscount = 0, freeLabourDiscount = 0, paidLabourTax = 0, freeLabourTax = 0;
			double paidPartsRate = 0, warrantyPartsRate = 0, freePartsRate = 0;
			double freePartsDiscount = 0, partsDiscountAll = 0, partsTaxAll = 0;
			double partsTaxNoMrp = 0, partsDiscountNoMrp = 0;

			/***
			 * Labour starts
			 */
			isWarranty = false;
			if (((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.size() > 0)
			{
				for (int i = 0; i < ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.size(); i++)

				{
					int billType;
					// A BillTypeId of 0 means the job carries no chosen bill type, so its
					// DefaultBillTo decides the bucket instead.
					if (((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).BillTypeId != 0)
					{
						billType = ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).BillTypeId;
					} else {

						billType = ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).DefaultBillTo;
					}

					String billTypeName;
					ServiceManagerDA dbInsert = new ServiceManagerDA();
					billTypeName = dbInsert.getColName("Name", billType, "tbl_billtypes");

					if (billTypeName.equalsIgnoreCase("PAID"))
					{
						// Rate is text: an empty Rate adds nothing, and a non-numeric Rate makes
						// Double.parseDouble throw, which ends the load in the catch block.
						if (!((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).Rate.equalsIgnoreCase(""))
							paidLabourRate = paidLabourRate + Double.parseDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).Rate);

						if (((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount != 0.00)
							if (((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount != 0.00)
								paidLabourDiscount += ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount;

						if (((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount != 0.00)
							if (((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount != 0.00)
								paidLabourTax += ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount;
					} else {
						ServiceManagerDA dbInsert1 = new ServiceManagerDA();
						billTypeName = dbInsert1.getColName("Name", billType, "tbl_billtypes");

						if (billTypeName.equalsIgnoreCase("Warranty"))
						{
							isWarranty = true;

							if (!((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).Rate.equalsIgnoreCase(""))
								warrantyLabourRate = warrantyLabourRate + Double.parseDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).Rate);

							// Warranty labour discount and tax go into the free-labour totals, so
							// edtLbrDiscount and edtLbrTax show warranty and free labour combined.
							if (((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount != 0.00)
								if (((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount != 0.00)
									freeLabourDiscount += ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount;

							if (((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount != 0.00)
								if (((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount != 0.00)
									freeLabourTax += ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount;

						} else {
							ServiceManagerDA dbInsert2 = new ServiceManagerDA();
							billTypeName = dbInsert2.getColName("Name", billType, "tbl_billtypes");

							if (billTypeName.equalsIgnoreCase("Free"))
							{
								if (!((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).Rate.equalsIgnoreCase(""))
									freeLabourRate = freeLabourRate + Double.parseDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).Rate);

								if (((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount != 0.00)
									if (((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount != 0.00)
										freeLabourDiscount += ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).DisAmount;

								if (((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount != 0.00)
									if (((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount != 0.00)
										freeLabourTax += ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrJobDos.get(i).TaxAmount;
							}
						}
					}

				}
			} else {
				freeLabourRate = 0;
				warrantyLabourRate = 0;
				paidLabourRate = 0;
				paidLabourDiscount = 0;
				paidLabourTax = 0;
				freeLabourDiscount = 0;
				freeLabourTax = 0;
			}
			/***
			 * Labour ends
			 */

			/***
			 * Parts starts
			 */

			if (((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.size() > 0)
			{
				for (int i = 0; i < ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.size(); i++)
				{
					/**
					 * Net price=(MRP*100)/(100+tax)
					 */

					ServiceManagerDA dbInsert3 = new ServiceManagerDA();
					String billTypeName = dbInsert3.getColName("Name", ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).BillTypeId, "tbl_billtypes");
					if (billTypeName.equalsIgnoreCase("PAID"))
					{
						if (!((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).MRP.equalsIgnoreCase(""))
						{

							// Removes tax from the MRP before multiplying by quantity. For
							// example, MRP 118 with TaxPercent 18 gives 11800 / 118 = 100, and QTY
							// 3 adds 300. Tax is added back separately from the line's TaxAmount.
							double netPrice = (StringUtils.getDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).MRP) * 100) / (100 + StringUtils.getDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxPercent));
							paidPartsRate = paidPartsRate + netPrice * ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).QTY;
						}

						// DiscountAmount and TaxAmount are parsed with Double.parseDouble rather
						// than StringUtils.getDouble, so non-numeric text throws into the catch
						// block; empty text is skipped.
						if (!((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).DiscountAmount.equalsIgnoreCase(""))
							partsDiscountAll = partsDiscountAll + Double.parseDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).DiscountAmount);

						if (!((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxAmount.equalsIgnoreCase(""))
							partsTaxAll = partsTaxAll + Double.parseDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxAmount);
					} else {

						ServiceManagerDA dbInsert4 = new ServiceManagerDA();
						billTypeName = dbInsert4.getColName("Name", ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).BillTypeId, "tbl_billtypes");
						if (billTypeName.equalsIgnoreCase("Warranty"))
						{
							isWarranty = true;
							if (!((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).MRP.equalsIgnoreCase(""))
							{
								double netPrice = (StringUtils.getDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).MRP) * 100) / (100 + StringUtils.getDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxPercent));
								warrantyPartsRate = warrantyPartsRate + netPrice * ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).QTY;
							}

							// Warranty part discounts and taxes go into the NoMrp totals; the
							// free-parts branch below adds to partsTaxNoMrp as well.
							if (!((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).DiscountAmount.equalsIgnoreCase(""))
								partsDiscountNoMrp = partsDiscountNoMrp + Double.parseDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).DiscountAmount);

							if (!((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxAmount.equalsIgnoreCase(""))
								partsTaxNoMrp = partsTaxNoMrp + Double.parseDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxAmount);
						} else {
							ServiceManagerDA dbInsert5 = new ServiceManagerDA();
							billTypeName = dbInsert5.getColName("Name", ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).BillTypeId, "tbl_billtypes");
							if (billTypeName.equalsIgnoreCase("Free"))
							{
								if (!((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).MRP.equalsIgnoreCase(""))
								{
									double netPrice = (StringUtils.getDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).MRP) * 100) / (100 + StringUtils.getDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxPercent));
									freePartsRate = freePartsRate + netPrice * ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).QTY;
								}

								if (!((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).DiscountAmount.equalsIgnoreCase(""))
									freePartsDiscount = freePartsDiscount + Double.parseDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).DiscountAmount);

								// Tax of free parts is added to the same total as warranty parts tax
								if (!((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxAmount.equalsIgnoreCase(""))
									partsTaxNoMrp = partsTaxNoMrp + Double.parseDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSparesDos.get(i).TaxAmount);


							}
						}

					}
				}
			} else {
				freePartsRate = 0;
				warrantyPartsRate = 0;
				paidPartsRate = 0;
				partsDiscountAll = 0;
				freePartsDiscount = 0;
				partsTaxAll = 0;
				partsTaxNoMrp = 0;
				partsDiscountNoMrp = 0;

			}
			/***
			 * Parts ends
			 */

			/** Sublets starts **/

			if (((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSubletsDos.size() > 0)
			{
				for (int i = 0; i < ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSubletsDos.size(); i++)
				{
					// Every sublet with a non-empty TotalValue counts toward tParts whatever its
					// bill type; its BillTypeName is refreshed from tbl_billtypes only in that
					// case.
					if (!((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSubletsDos.get(i).TotalValue.equalsIgnoreCase(""))
					{
						tParts = tParts + Double.parseDouble(((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSubletsDos.get(i).TotalValue);
						ServiceManagerDA dbInsert6 = new ServiceManagerDA();
						((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSubletsDos.get(i).BillTypeName = dbInsert6.getColName("Name", ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSubletsDos.get(i).BillTypeId, "tbl_billtypes");
					}

					// Sublets match both Warranty and Warranty(Manufacturer). A sublet with an
					// empty TotalValue is tested against whatever BillTypeName it already held.
					if (((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSubletsDos.get(i).BillTypeName.equalsIgnoreCase("Warranty") || ((ServiceInvoicePricingActivity) getActivity()).tractorDo.arrSubletsDos.get(i).BillTypeName.equalsIgnoreCase("Warranty(Manufacturer)"))
						isWarranty = true;
				}
			}
			/** Sublets ends **/

			edtLbrWrnty.setText(String.format(Locale.US, "%.2f", StringUtils.getDouble(warrantyLabourRate + "")));
			// Locale.US with %.2f always gives a dot separator and two decimals, whatever the
			// device locale. For example, 1234.5 shows as 1234.50.
			edtLbrFree.setText(String.format(Locale.US, "%.2f", StringUtils.getDouble(freeLabourRate + "")));
			edtLbrTax.setText(String.format(Locale.US, "%.2f", StringUtils.getDouble(freeLabourTax + "")));
			edtLbrDiscount.setText(String.format(Locale.US, "%.2f", StringUtils.getDouble(freeLabourDiscount + "")));
			edtPartsWrnty.setText(String.format(Locale.US, "%.2f", warrantyPartsRate));
			edtPartsFree.setText(String.format(Locale.US, "%.2f", freePartsRate));
			edtPartsTax.setText(String.format(Locale.US, "%.2f", StringUtils.getDouble(partsTaxNoMrp + "")));
			// The parts discount field adds warranty and free part discounts, matching the
			// subtraction in txtPartsTotal below.
			edtPartsDiscount.setText(String.format(Locale.US, "%.2f", StringUtils.getDouble((partsDiscountNoMrp + freePartsDiscount) + "")));

			// Non-billable labour subtotal is warranty rate plus free rate plus tax, minus
			// discount. For example, 500 + 200 + 36 - 50 shows 686.00.
			txtLbrTotal.setText(String.format(Locale.US, "%.2f", StringUtils.roundDoubleValue((warrantyLabourRate + freeLabourRate + freeLabourTax) - (freeLabourDiscount), 2)));

			txtPartsTotal.setText(String.format(Locale.US, "%.2f", StringUtils.roundDoubleValue((warrantyPartsRate + freePartsRate + partsTaxNoMrp) - (partsDiscountNoMrp + freePartsDiscount), 2)));

			// Paid labour includes all sublet values. For example, rate 1000, tax 180, sublets 250
			// and discount 100 give 1330.00.
			Double totalLbr = StringUtils.roundDoubleValue(paidLabourRate + paidLabourTax + tParts - paidLabourDiscount, 2);
			Double totalParts = StringUtils.roundDoubleValue(paidPartsRate + partsTaxAll - partsDiscountAll, 2);
			// Only paid labour and paid parts make up the total; warranty and free amounts never
			// reach txtTotal or the final invoice.
			double totalValue = totalLbr + totalParts;
			txtTotal.setText(String.format(Locale.US, "%.2f", totalValue));
			// The int cast truncates first, so 1234.56 is written as 1234 before the check below.
			txtFinalInvoice.setText(String.valueOf(((int) StringUtils.roundDoubleValue(totalValue, 2))));
			// The fraction is taken from the unrounded totalValue against the truncated rounded
			// total. For 1234.56 the difference is 0.56, so 1235 is written; for exactly 1234.50
			// it stays 1234.
			double total = StringUtils.roundDoubleValue(totalValue, 2);
			// Round the final invoice up when the fraction exceeds one half
			if (totalValue - (int) (total) > 0.5)
				txtFinalInvoice.setText(String.valueOf(((int) StringUtils.roundDoubleValue(totalValue, 2) + 1)));
			// Generate is enabled only when the whole load finishes without throwing.
			btnGenerate.setEnabled(true);

		} catch (Exception e)
		{
			// Any parse failure, such as a non-numeric Rate or amount, lands here before any field
			// is written, so all fields keep their previous text and generating stays off.
			if (btnGenerate != null)
				btnGenerate.setEnabled(false);
			// Failures are only printed, so the screen stays as it was with Generate disabled.
			e.printStackTrace();
		}
	}

	/**
	 * Copies the trimmed text of the eight fields and the two paid totals into tractorDo as
	 * strings, then asks the activity for a popup tagged SaveInvoice or SelectWarranty. isWarranty
	 * comes from the last load, not from any edits made to the fields since.
	 */
	public void bindData()
	{
		((ServiceInvoicePricingActivity) getActivity()).tractorDo.NonBillWrtyLab = edtLbrWrnty.getText().toString().trim();
		((ServiceInvoicePricingActivity) getActivity()).tractorDo.NonBillWrtyParts = edtPartsWrnty.getText().toString().trim();
		((ServiceInvoicePricingActivity) getActivity()).tractorDo.NonBillFreeLab = edtLbrFree.getText().toString().trim();
		((ServiceInvoicePricingActivity) getActivity()).tractorDo.NonBillFreeParts = edtPartsFree.getText().toString().trim();
		((ServiceInvoicePricingActivity) getActivity()).tractorDo.NonBillTaxLab = edtLbrTax.getText().toString().trim();
		((ServiceInvoicePricingActivity) getActivity()).tractorDo.NonBillTaxParts = edtPartsTax.getText().toString().trim();
		((ServiceInvoicePricingActivity) getActivity()).tractorDo.NonBillDiscLab = edtLbrDiscount.getText().toString().trim();
		((ServiceInvoicePricingActivity) getActivity()).tractorDo.NonBillDiscParts = edtPartsDiscount.getText().toString().trim();
		((ServiceInvoicePricingActivity) getActivity()).tractorDo.TotalValue = txtTotal.getText().toString().trim();
		((ServiceInvoicePricingActivity) getActivity()).tractorDo.FinalInvoice = txtFinalInvoice.getText().toString().trim();
		// If any warranty flag or isOOW is set, the user is asked to save: IsPerforma "N" picks
		// the regular invoice message and any other value picks the proforma one. Otherwise the
		// user is asked to choose a warranty type.
		if (ServiceInvoiceBillingFragment.isWarranty || isWarranty || isOOW)
		{
			((ServiceInvoicePricingActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.text_Alert), getString((((ServiceInvoicePricingActivity) getActivity()).tractorDo.IsPerforma.equalsIgnoreCase("N")) ? R.string.MSG_SAVE_INVOICE_CONFIRMATION : R.string.MSG_SAVE_PERFORMA_INVOICE_CONFIRMATION), getResources().getString(R.string.YES), getResources().getString(R.string.NO), "SaveInvoice");
		} else {
			((ServiceInvoicePricingActivity) getActivity()).showPopup(getActivity(), getResources().getString(R.string.text_Alert), getString(R.string.MSG_SELECT_WARRANTY_TYPE_CONFIRMATION), getResources().getString(R.string.YES), getResources().getString(R.string.NO), "SelectWarranty");
		}
	}
}
