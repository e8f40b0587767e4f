/*
 * Hosts a four-page FM sales term form (General, Machinery, Accessories, Payment) in a pager that
 * the user cannot swipe or tap through, and handles the service replies that follow. Form state is
 * kept in public fields such as salesTermDO, leadsDO, totalAmount and totalDiscountAmount. Replies
 * arrive through dataRetreived because CommonBL is built with this activity as its listener. A
 * successful save derives the balance, starts background uploads of locally stored photos and
 * shows a success dialog. From that dialog, print fetches a PDF link, a dialog offers email and/or
 * download, and a saved PDF ends the flow at FMSalesTermActivity.
 */
package com.velmera.swaraj.cdms.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.adapters.DistrictsAdapter;
import com.velmera.swaraj.cdms.bussinesslayer.CommonBL;
import com.velmera.swaraj.cdms.bussinesslayer.DataListener;
import com.velmera.swaraj.cdms.constants.AndroidMultiPartEntity;
import com.velmera.swaraj.cdms.constants.AndroidMultiPartEntity.ProgressListener;
import com.velmera.swaraj.cdms.constants.CustomViewPager;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.constants.FileUtils;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.fragments.FMSalesAccessoriesFragment;
import com.velmera.swaraj.cdms.fragments.FMSalesGeneralFragment;
import com.velmera.swaraj.cdms.fragments.FMSalesMachineryFragment;
import com.velmera.swaraj.cdms.fragments.FMSalesPaymentFragment;
import com.velmera.swaraj.cdms.objects.AccessoriesDo;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.SaleTermResultDO;
import com.velmera.swaraj.cdms.objects.SalesTermDO;
import com.velmera.swaraj.cdms.utils.LogUtils;
import com.velmera.swaraj.cdms.utils.NetworkUtility;
import com.velmera.swaraj.cdms.utils.StringUtils;
import com.velmera.swaraj.cdms.webaccess.HttpRequst;
import com.velmera.swaraj.cdms.webaccess.Preferences;
import com.velmera.swaraj.cdms.webaccess.Response;
import com.velmera.swaraj.cdms.webaccess.ServiceMethods;
import com.velmera.swaraj.cdms.webaccess.ServiceURLs;
import com.google.android.material.tabs.TabLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;
import org.json.JSONObject;

/**
 * Acts as its own click listener, though only the back arrow is handled, and as the DataListener
 * that receives CommonBL results.
 */
public class FMSalesAgreementActivity extends BaseActivity implements
		OnClickListener, DataListener {
	public TabLayout tabLayout;
	public CustomViewPager viewPager;

	public TextView tvAccAdd, tabText, tvAccNext, tvCancel, tvTotalAmount;
	public ListView lvAccessories;
	public ScrollView svNewItem;
	public ImageView ivAdd;
	public LinearLayout llNewAgreement;

	/**
	 * Built while the activity object is constructed and filled once in setupViewPager; its
	 * fragment order fixes the page indexes that onBackPressed and onPageSelected depend on.
	 */
	public TabsPagerAdapter adapter = new TabsPagerAdapter(
			getSupportFragmentManager());
	public CommonBL commonBL;
	public LeadsDO leadsDO;
	/**
	 * Collects the sale term data; initialize seeds npccId from the lead, and the save reply adds
	 * totals, balance and the implement line.
	 */
	public SalesTermDO salesTermDO = new SalesTermDO();
	/**
	 * Running totals in amount units; onBackPressed subtracts totalDiscountAmount from totalAmount
	 * and zeroes it when leaving the Machinery or Payment page.
	 */
	public double totalAmount = 0.0, totalDiscountAmount = 0.0;
	/**
	 * Holds the "from" extra, or "" when the intent has none.
	 */
	public String mSaleEdit = "";
	public ArrayList<DistrictsDO> arrPrintOpts = new ArrayList<>();

	/**
	 * Set just before a DownloadFile run; onPostExecute rebuilds the saved file path from
	 * filename, so it must still hold the same name when the task finishes.
	 */
	private String download_file_url = "", filename;
	/**
	 * Becomes true only when both print options are chosen; the email reply then continues into a
	 * PDF download instead of ending with a message.
	 */
	private boolean printEmail = false;

	/**
	 * Set when the intent has the delivery-edit extra, whatever its value; it makes the success
	 * dialog's close button simply finish.
	 */
	public boolean IS_EDIT_FROM_DELIVERY = false;

	/**
	 * Builds the pager screen and reads the intent; the pager must be given its adapter before
	 * setupWithViewPager so that tabs exist for the custom views and touch blockers below.
	 */
	@Override
	public void initialize() {
		llBaseHeader.setVisibility(View.GONE);
		llBaseArrowHeader.setVisibility(View.VISIBLE);
		tvBaseArrowTitle.setText("New FM Sales Term");

		llFloatingMenu.setVisibility(View.GONE);
		llNewAgreement = (LinearLayout) inflater.inflate(
				R.layout.manager_new_agreement, null);
		viewPager = (CustomViewPager) llNewAgreement.findViewById(R.id.pager);
		// With paging turned off and tab touches consumed below, pages change only through
		// setCurrentItem calls.
		viewPager.setPagingEnabled(false);
		commonBL = new CommonBL(this, this);
		setDrawerEnabled(false);

		// Any failure reading extras is printed and skipped, so leadsDO can stay null when no
		// "object" extra was sent.
		try {
			if (getIntent().hasExtra("object")) {
				leadsDO = (LeadsDO) getIntent().getExtras().get("object");
				// Links the sale term to the lead it is created from.
				salesTermDO.npccId = leadsDO.propId;
			}
			if (getIntent().hasExtra("from")) {
				mSaleEdit = getIntent().getExtras().getString("from");
			}

			if (getIntent().hasExtra(Extras.IS_EDIT_FROM_DELIVERY.name())) {
				IS_EDIT_FROM_DELIVERY = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Must run before the print dialog is shown, since showPrintDialog reads index 0 as email
		// and index 1 as PDF.
		loadPrintOptions();
		setupViewPager(viewPager);
		tabLayout = (TabLayout) llNewAgreement.findViewById(R.id.tabs);
		tabLayout.setBackgroundColor(getResources().getColor(R.color.white));
		tabLayout.setupWithViewPager(viewPager);
		// The TabLayout's first child is the strip holding one view per tab; each gets a touch
		// listener that swallows events.
		LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
		for (int i = 0; i < linearLayout.getChildCount(); i++) {
			View v = linearLayout.getChildAt(i);
			v.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {

					// Consume touches so tabs cannot be switched by tapping
					return true;
				}
			});
		}
		// Replaces each default tab with the smaller text view from getTabView, using the titles
		// in the same order.
		for (int i = 0; i < tabLayout.getTabCount(); i++) {
			tabLayout.getTabAt(i).setCustomView(adapter.getTabView(i));
		}
		// Each time a page is selected, the fragment now showing gets to refresh its date field.
		viewPager.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// getItem returns the stored instance, not a new one, so the call reaches the
				// fragment actually on screen.
				Fragment frag = adapter.getItem(viewPager.getCurrentItem());
				if (frag instanceof FMSalesMachineryFragment) {
					((FMSalesMachineryFragment) frag).handleDeliveryDate();
				} else if (frag instanceof FMSalesPaymentFragment) {
					((FMSalesPaymentFragment) frag).handleExpectedPaymentDate();
				}

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The inflated layout only becomes visible once it is added to the base activity's middle
		// container.
		llBaseMiddle.addView(llNewAgreement);
	}

	/**
	 * Fragment order here sets the indexes: 0 General, 1 Machinery, 2 Accessories, 3 Payment.
	 */
	public void setupViewPager(ViewPager viewPager) {

		adapter.addFragment(new FMSalesGeneralFragment(), getResources()
				.getString(R.string.text_general));
		adapter.addFragment(new FMSalesMachineryFragment(), getResources()
				.getString(R.string.TEXT_MACHINERY));
		adapter.addFragment(new FMSalesAccessoriesFragment(), getResources()
				.getString(R.string.text_accessories));
		adapter.addFragment(new FMSalesPaymentFragment(), getResources()
				.getString(R.string.text_payment));
		viewPager.setAdapter(adapter);
		// A limit of 4 is at least the three other pages, so every fragment stays alive and keeps
		// its entered values while the user moves between pages.
		viewPager.setOffscreenPageLimit(4);
	}

	/**
	 * Pager adapter backed by two parallel lists, where a fragment and its title share the same
	 * index.
	 */
	public class TabsPagerAdapter extends FragmentPagerAdapter {
		/**
		 * addFragment appends to both lists together, which keeps them the same length for
		 * getItem, getPageTitle and getCount.
		 */
		private final List<Fragment> mFragmentList = new ArrayList<Fragment>();
		private final List<String> mFragmentTitleList = new ArrayList<String>();

		public TabsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return mFragmentList.get(position);
		}

		public void addFragment(final Fragment fragment, final String title) {
			mFragmentList.add(fragment);
			mFragmentTitleList.add(title);

		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mFragmentTitleList.get(position);
		}

		@Override
		public int getCount() {
			return mFragmentList.size();
		}

		/**
		 * Inflates a fresh tab view each call; the tabText field is overwritten, so after
		 * initialize it refers to the last tab's label.
		 */
		public View getTabView(int position) {
			View view = LayoutInflater.from(FMSalesAgreementActivity.this)
					.inflate(R.layout.custom_tabview, null);
			tabText = (TextView) view.findViewById(R.id.tab);
			tabText.setTextSize(11f);
			tabText.setText(mFragmentTitleList.get(position));
			return view;
		}

	}

	/**
	 * Only the back arrow is handled, closing the form without the confirmation that onBackPressed
	 * asks for.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llBack:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Dispatches on the service method of the reply; the delete reply is ignored and unknown
	 * methods fall through to default.
	 */
	@Override
	public void dataRetreived(Response resp) {
		switch (resp.method) {
		// On success resp.data holds a list of SaleTermResultDO; on error it holds a message
		// string.
		case WS_SAVE_FM_SALES_ORDER:
			if (!resp.isError) {
				@SuppressWarnings("unchecked")
				ArrayList<SaleTermResultDO> arrSaleTermResult = (ArrayList<SaleTermResultDO>) resp.data;

				// The total is read from the displayed text, so the balance below uses what the
				// Payment page shows.
				salesTermDO.totalAmount = tvTotalAmount.getText().toString();
				if (leadsDO != null) {
					salesTermDO.npccTimeStamp = leadsDO.syncId;
					// The first result's Result text is parsed as the new sale order id and later
					// sent with every image upload.
					if (arrSaleTermResult != null && arrSaleTermResult.size() > 0)
						leadsDO.saleOrderId = Integer
								.parseInt(arrSaleTermResult.get(0).Result);
				}

				// When an implement model was chosen, a one-unit line priced at its amount is put
				// first in the materials list and marked as machinery.
				if (!TextUtils.isEmpty(salesTermDO.fmModel
						.getInterestedModelID())) {
					AccessoriesDo accessoriesDo = new AccessoriesDo();
					accessoriesDo.discountPrice = salesTermDO.fmModel
							.getInterestedModelAmount();
					accessoriesDo.accessoryName = "Implements";
					// The tool id comes from the local database lookup of the model's material id,
					// converted through StringUtils.getInt.
					accessoriesDo.accessoryToolId = StringUtils
							.getInt(new SalesManagerDA().getFMMaterialId(salesTermDO.fmModel
									.getInterestedModelID()));
					accessoriesDo.accessoryToolTypeId = 0;
					accessoriesDo.discountMode = "Cash";
					accessoriesDo.mrp = salesTermDO.fmModel
							.getInterestedModelAmount();
					accessoriesDo.qty = "1";
					accessoriesDo.IsMachinery = 1;
					salesTermDO.arrMaterialsDOs.add(0, accessoriesDo);
				}

				// An existing balance means part was already paid: paid = saleOrderAmount -
				// balanceAmount, then balance = new total - paid. Example: 100000 ordered, 40000
				// due, so 60000 paid; a new total of 120000 gives "60000.0".
				if (leadsDO != null && leadsDO.balanceAmount != null
						&& !leadsDO.balanceAmount
								.equalsIgnoreCase("")) {
					double paidAmount = StringUtils
							.getDouble(leadsDO.saleOrderAmount)
							- StringUtils
									.getDouble(leadsDO.balanceAmount);
					salesTermDO.balanceAmount = ""
							+ (StringUtils
									.getDouble(salesTermDO.totalAmount) - paidAmount);
				} else {
					// With no earlier balance, or no lead, the whole total is still due.
					salesTermDO.balanceAmount = salesTermDO.totalAmount;
				}

				// An empty or null result list shows no dialog and leaves the loader as it was.
				if (arrSaleTermResult != null && arrSaleTermResult.size() > 0) {
					SaleTermResultDO saleTermResultDO = arrSaleTermResult
							.get(0);
					// A non-zero Status is success; zero or a null first entry shows the server
					// message or a generic failure.
					if (saleTermResultDO != null
							&& saleTermResultDO.Status != 0) {
						if (leadsDO.arrTractorImagePaths.size() > 0) {
							for (int i = 0; i < leadsDO.arrTractorImagePaths
									.size(); i++) {
								// Paths containing "http" are already on the server, so only local
								// files are uploaded; type 4 is tractor, 1 Aadhaar and 3 driving
								// licence, as onPostExecute names them.
								if (!leadsDO.arrTractorImagePaths.get(i).ImgPath
										.contains("http")) {
									// From Honeycomb on, execute runs tasks one at a time, so the
									// thread pool executor is used to let the uploads run in
									// parallel.
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
										new UploadSalestermImages(
												saleTermResultDO.Result, 4,
												leadsDO.arrTractorImagePaths
														.get(i).ImgPath)
										.executeOnExecutor(
												AsyncTask.THREAD_POOL_EXECUTOR,
												(Void[]) null);
									} else {
										new UploadSalestermImages(
												saleTermResultDO.Result, 4,
												leadsDO.arrTractorImagePaths
														.get(i).ImgPath)
										.execute();
									}
								}
							}
						}

						if (leadsDO.arrAadhaarImagePaths.size() > 0) {
							for (int i = 0; i < leadsDO.arrAadhaarImagePaths
									.size(); i++) {
								if (!leadsDO.arrAadhaarImagePaths.get(i).ImgPath
										.contains("http")) {
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
										new UploadSalestermImages(
												saleTermResultDO.Result, 1,
												leadsDO.arrAadhaarImagePaths
														.get(i).ImgPath)
										.executeOnExecutor(
												AsyncTask.THREAD_POOL_EXECUTOR,
												(Void[]) null);
									} else {
										new UploadSalestermImages(
												saleTermResultDO.Result, 1,
												leadsDO.arrAadhaarImagePaths
														.get(i).ImgPath)
										.execute();
									}
								}
							}
						}

						if (leadsDO.arrDLImagePaths.size() > 0) {
							for (int i = 0; i < leadsDO.arrDLImagePaths.size(); i++) {
								if (!leadsDO.arrDLImagePaths.get(i).ImgPath
										.contains("http")) {
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
										new UploadSalestermImages(
												saleTermResultDO.Result, 3,
												leadsDO.arrDLImagePaths.get(i).ImgPath)
										.executeOnExecutor(
												AsyncTask.THREAD_POOL_EXECUTOR,
												(Void[]) null);
									} else {
										new UploadSalestermImages(
												saleTermResultDO.Result, 3,
												leadsDO.arrDLImagePaths.get(i).ImgPath)
										.execute();
									}
								}
							}
						}

						// The success dialog is shown at once; the uploads finish in the
						// background and store their results without further messages.
						hideloader();
						showSuccessDialog(saleTermResultDO.Result);
					} else {
						// The "FMSalesTermClosed" and "SalesTerm" tags let the shared dialog
						// handler tell a closed lead from a plain failure.
						hideloader();
						if (saleTermResultDO != null) {
							showCustomDialog(
									FMSalesAgreementActivity.this,
									getString(R.string.ALERT),
									saleTermResultDO.Message,
									getString(R.string.OK), "",
									"FMSalesTermClosed");
						} else {
							showCustomDialog(
									FMSalesAgreementActivity.this,
									getString(R.string.ALERT),
									"Saving Sales Term unsuccessful.\nPlease try again later",
									getString(R.string.OK), "", "SalesTerm");
						}

					}
				}

			} else {
				hideloader();
				// On error the data is the message text, which is shown as is.
				String mResult = (String) resp.data;
				if (mResult != null
						&& mResult
								.contains("Lead already closed")) {
					if (leadsDO != null) {
						// A lead the server reports as closed is also ended in the local database,
						// matched by prospect id and mobile number.
						new SalesmanDA().updateEndProspect(leadsDO.propId, leadsDO.mobileNumber);
					}
					showCustomDialog(FMSalesAgreementActivity.this,
							getString(R.string.ALERT), mResult,
							getString(R.string.OK), "", "FMSalesTermClosed");
				} else {
					showCustomDialog(FMSalesAgreementActivity.this,
							getString(R.string.ALERT), mResult,
							getString(R.string.OK), "", "SalesTerm");
				}
			}
			break;
		case WS_DELETE_FILE:
			break;
		// Reply to the email request made from the print dialog.
		case WS_SEND_FM_SALE_ORDER_PDF_EMAIL:
			if (!resp.isError) {
				String mResult = (String) resp.data;
				// When both options were chosen the loader stays up through the download, and
				// DownloadFile.onPostExecute hides it.
				if (printEmail) {
					download_file_url = leadsDO.pdfUrl;
					// The file name is the last path segment of the PDF link, e.g.
					// ".../pdfs/SO123.pdf" gives "SO123.pdf".
					String[] parts = download_file_url.split("/");
					filename = parts[parts.length - 1];
					if (NetworkUtility
							.isNetworkConnectionAvailable(FMSalesAgreementActivity.this)) {
						new DownloadFile().execute(download_file_url,
								filename.trim());
					} else {
						showNoInternetDialog();
					}
				} else {
					// With email only, the flow ends with a confirmation.
					hideloader();
					showCustomDialog(FMSalesAgreementActivity.this,
							getString(R.string.ALERT), "Salesterm sent to Dealer",
							getString(R.string.OK), "", "pdf");
				}

			} else {
				hideloader();
				String mResult = (String) resp.data;
				showCustomDialog(FMSalesAgreementActivity.this,
						getString(R.string.ALERT), mResult,
						getString(R.string.OK), "", "pdf");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * On the first page back asks before closing; on later pages it steps back one page, first
	 * undoing the added accessory total where needed.
	 */
	@Override
	public void onBackPressed() {
		if (viewPager.getCurrentItem() != 0) {
			if (viewPager.getCurrentItem() == 1) {
				// If the new-item form is open, the list view is restored and tvCancel's click is
				// triggered before stepping back.
				if (svNewItem.getVisibility() == View.VISIBLE) {
					svNewItem.setVisibility(View.GONE);
					lvAccessories.setVisibility(View.VISIBLE);
					ivAdd.setVisibility(View.VISIBLE);
					tvAccAdd.setVisibility(View.GONE);
					tvAccNext.setVisibility(View.VISIBLE);
					tvCancel.performClick();
				}
				// Example: totalAmount 150000 with totalDiscountAmount 20000 becomes 130000, and
				// the discount returns to 0.
				totalAmount = totalAmount - totalDiscountAmount;
				totalDiscountAmount = 0.0;
				viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
			} else if (viewPager.getCurrentItem() == 3) {
				// Back from Payment takes the accessory total off, as the Accessories Next adds it again.
				totalAmount = totalAmount - totalDiscountAmount;
				totalDiscountAmount = 0.0;
				viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
			} else
				viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
		} else {
			// The "ManagerNewLeadExit" tag marks this as the close-form confirmation for the
			// shared dialog handler.
			showCustomDialog(FMSalesAgreementActivity.this, getResources()
					.getString(R.string.text_Alert),
					"Do you want to close the Agreement Form", "Yes", "No",
					"ManagerNewLeadExit");
		}
	}

	/**
	 * Shows the blocking success popup for a saved sale order; its two buttons choose between
	 * leaving the form and getting the PDF.
	 */
	public void showSuccessDialog(final String saleorderid) {

		final Dialog dialog = new Dialog(FMSalesAgreementActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent background lets the layout draw its own shape, and because the dialog
		// cannot be cancelled one of its buttons must be used.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.popup_success);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		ImageView ivClose = (ImageView) dialog.findViewById(R.id.ivClose);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
		TextView tvPrint = (TextView) dialog.findViewById(R.id.tvPrint);
		tvTitle.setText("");
		tvDesc.setText("Your Sales Term has been successfully generated.");
		ivClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// A delivery edit just returns to the caller without going to allotment.
				if (IS_EDIT_FROM_DELIVERY) {
					finish();
				} else {
					// For status "SL76" allotment opens only when the saved model differs from the
					// lead's model; if they match, the form simply closes.
					if (leadsDO.npccStatus.equalsIgnoreCase("SL76")) {
						if (!leadsDO.model.equalsIgnoreCase(salesTermDO.modelId)) {
							Intent salesterm = new Intent(
									FMSalesAgreementActivity.this,
									FMAllotmentActivity.class);
							salesterm.putExtra("object", leadsDO);
							salesterm
									.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(salesterm);
							finish();
						} else {
							finish();
						}
					} else {
						// For any other lead status, close always goes to allotment with the lead
						// passed as "object" and the activities above it cleared.
						Intent brochurepdf = new Intent(
								FMSalesAgreementActivity.this,
								FMAllotmentActivity.class);
						brochurepdf.putExtra("object", leadsDO);
						brochurepdf
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(brochurepdf);
						finish();
					}
				}

			}
		});
		// Print needs the network because GetSalestermPDF asks the server for the PDF link before
		// any option can be chosen.
		tvPrint.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (NetworkUtility
						.isNetworkConnectionAvailable(FMSalesAgreementActivity.this)) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new GetSalestermPDF(saleorderid).executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

					} else {
						new GetSalestermPDF(saleorderid).execute();
					}
				} else {
					showNoInternetDialog();
				}

			}
		});

		dialog.show();
	}

	/**
	 * Clearing first keeps repeated calls from adding the two options again.
	 */
	private void loadPrintOptions() {
		arrPrintOpts.clear();
		DistrictsDO districtsDO = new DistrictsDO();
		districtsDO.Id = 1;
		districtsDO.Code = "1";// "1" Send email else pdf
		districtsDO.Name = "Send Email";
		arrPrintOpts.add(districtsDO);
		districtsDO = new DistrictsDO();
		districtsDO.Id = 2;
		districtsDO.Code = "2";// "1" Send email else pdf
		districtsDO.Name = "Save PDF";
		arrPrintOpts.add(districtsDO);
	}

	/**
	 * Lets the user pick email, PDF download or both; the submit handler reads the list by index,
	 * so entry 0 must be email and entry 1 PDF.
	 */
	public void showPrintDialog(final ArrayList<DistrictsDO> arrPrintsDO,
								final String saleOrderId) {
		final ArrayList<DistrictsDO> arrPrints = arrPrintsDO;
		final Dialog dialog = new Dialog(FMSalesAgreementActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.popup_itemsubmit);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
		ListView lvItemsSearch = (ListView) dialog
				.findViewById(R.id.lvItemsSearch);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvSubmit = (TextView) dialog.findViewById(R.id.tvSubmit);
		// The adapter shares the option list, so the selection toggles below show up after
		// notifyDataSetChanged.
		final DistrictsAdapter adapter = new DistrictsAdapter(
				FMSalesAgreementActivity.this, arrPrintsDO);
		lvItemsSearch.setAdapter(adapter);
		tvTitle.setText(getResources().getString(R.string.text_selectprintoptions));
		tvSubmit.setVisibility(View.VISIBLE);
		llClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				finish();
			}
		});
		// Each tap flips the option's isSelect flag; the flags stay set on the shared list between
		// dialogs.
		lvItemsSearch.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
									long arg3) {
				if (arrPrintsDO.get(pos).isSelect) {
					arrPrintsDO.get(pos).isSelect = false;
				} else {
					arrPrintsDO.get(pos).isSelect = true;
				}
				adapter.notifyDataSetChanged();
			}
		});

		// Each branch dismisses the dialog; choosing nothing keeps it open and shows a warning.
		tvSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Both chosen: email first with printEmail set, and the email reply then starts
				// the download.
				if (arrPrints.get(0).isSelect && arrPrints.get(1).isSelect) {
					printEmail = true;
					boolean isError = commonBL.sendFMSalesOrderEmail(
							saleOrderId,
							preferences.getIntFromPreference(Preferences.DEALER_ID, 0),
							preferences.getIntFromPreference(Preferences.COMPANY_ID, 0),
							preferences.getIntFromPreference(Preferences.USER_ID, 0));
					// The loader is shown only when sendFMSalesOrderEmail returns true; the reply
					// hides it later.
					if (isError) {
						showloader("Sending Salesterm to Dealer...");
					}
					dialog.dismiss();
				} else if (arrPrints.get(0).isSelect) {
					boolean isError = commonBL
							.sendFMSalesOrderEmail(
									saleOrderId,
									preferences
											.getIntFromPreference(Preferences.DEALER_ID, 0),
									preferences.getIntFromPreference(
											Preferences.COMPANY_ID, 0),
									preferences.getIntFromPreference(
											Preferences.USER_ID, 0));
					if (isError) {
						showloader("Sending Salesterm to Dealer...");
					}
					dialog.dismiss();
				} else if (arrPrints.get(1).isSelect) {
					// PDF only: downloads the link saved by GetSalestermPDF, named after its last
					// path segment.
					download_file_url = leadsDO.pdfUrl;
					String[] parts = download_file_url.split("/");
					filename = parts[parts.length - 1];
					if (NetworkUtility
							.isNetworkConnectionAvailable(FMSalesAgreementActivity.this))
						new DownloadFile().execute(download_file_url,
								filename.trim());
					else
						showNoInternetDialog();
					dialog.dismiss();
				} else {
					// Reached when neither option is selected.
					showCustomDialog(FMSalesAgreementActivity.this, getResources()
							.getString(R.string.text_Alert),
							"Please select at least one Option", getResources()
									.getString(R.string.text_Ok), "", "");
				}

			}
		});
		dialog.show();
	}

	/**
	 * Info dialog whose OK and cancel buttons both return to FMSalesTermActivity with the stack
	 * above it cleared; an empty button label hides that button.
	 */
	private void showCustomSuccessDialog(Context mContext, String mTitle,
										 String mDesc, String mOkBtn, String mCancelBtn, String mTag,
										 final Uri uri) {
		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.dialog);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		tvTitle.setText(mTitle);
		TextView tvDesc = (TextView) dialog.findViewById(R.id.tvDesc);
		tvDesc.setText(mDesc);
		TextView tvOk = (TextView) dialog.findViewById(R.id.tvOk);
		TextView tvCancel = (TextView) dialog.findViewById(R.id.tvCancel);
		if (!mOkBtn.equalsIgnoreCase("")) {
			tvOk.setVisibility(View.VISIBLE);
			tvOk.setText(mOkBtn);
		} else
			tvOk.setVisibility(View.GONE);
		if (!mCancelBtn.equalsIgnoreCase("")) {
			tvCancel.setVisibility(View.VISIBLE);
			tvCancel.setText(mCancelBtn);
		} else
			tvCancel.setVisibility(View.GONE);

		// Dismiss comes before finish so the dialog's window is closed before the activity goes.
		tvOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent teamIntent = new Intent(FMSalesAgreementActivity.this,
						FMSalesTermActivity.class);
				teamIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(teamIntent);
				finish();
			}
		});

		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				Intent teamIntent = new Intent(FMSalesAgreementActivity.this,
						FMSalesTermActivity.class);
				teamIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(teamIntent);

				finish();
			}
		});

		dialog.show();

	}

	/**
	 * Downloads a file given as (url, file name) into the Swaraj/PDFs folder and reports the
	 * result.
	 */
	private class DownloadFile extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showloader("Downloading Salesterm PDF...");
		}

		@Override
		protected Void doInBackground(String... strings) {
			// Argument 0 is the URL and argument 1 the file name, as passed by the print dialog
			// and the email reply.
			final String fileUrl = strings[0];
			String fileName = strings[1];

			String path = FileUtils
					.getFileDirectoryPath(FMSalesAgreementActivity.this);
			// mkdirs creates any missing parent folders.
			File folder = new File(path, "Swaraj/PDFs");
			folder.mkdirs();

			final File pdfFile = new File(folder, fileName);

			// An empty file is created first; if the download writes nothing, the zero-length
			// check in onPostExecute reports an error.
			try {
				pdfFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// The download runs on this background thread, so onPostExecute runs only after the
			// PDF has been written.
			downloadFile(fileUrl, pdfFile);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			hideloader();
			// The path is rebuilt from the filename field, which holds the same name the task was
			// started with.
			File pdfFile = new File(FileUtils
					.getFileDirectoryPath(FMSalesAgreementActivity.this)
					+ "/Swaraj/PDFs/" + filename.trim());
			Uri uri = Uri.fromFile(pdfFile);
			// A missing or empty file means the download failed.
			if (!pdfFile.exists() || pdfFile.length() == 0) {
				showCustomDialog(FMSalesAgreementActivity.this,
						getString(R.string.ALERT), "Error Occurred!",
						getString(R.string.OK), "", "pdf");
			} else if (uri != null) {
				// Email-plus-PDF and PDF-only end with the same saved message and return to
				// FMSalesTermActivity.
				if (printEmail) {
					showCustomSuccessDialog(
							FMSalesAgreementActivity.this,
							getResources().getString(R.string.text_Alert),
							getString(R.string.MSG_PDF_SAVED),
							getResources().getString(R.string.text_Ok), "",
							"email", uri);
				} else {
					showCustomSuccessDialog(
							FMSalesAgreementActivity.this,
							getResources().getString(R.string.text_Alert),
							getString(R.string.MSG_PDF_SAVED),
							getResources().getString(R.string.text_Ok), "",
							"email", uri);
				}
			}

		}
	}

	/**
	 * Asks the server for the sale order's PDF link and, if one comes back, opens the print
	 * options dialog.
	 */
	class GetSalestermPDF extends AsyncTask<Void, Void, Void> {

		String response;
		String saleOrderId;

		GetSalestermPDF(String saleOrderId) {
			this.saleOrderId = saleOrderId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showloader("Getting Sales Term PDF...");
		}

		@Override
		protected Void doInBackground(Void... params) {

			// The request carries the order id and the branch, dealer, company and user ids from
			// preferences, each 0 when unset.
			JSONObject jParams = new JSONObject();
			try {
				jParams.put("SaleOrderId", saleOrderId);
				jParams.put("BranchId", preferences.getIntFromPreference("BRANCH_ID", 0));
				jParams.put("DealerId", preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
				jParams.put("CompanyId", preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
				jParams.put("UserId", preferences.getIntFromPreference(Preferences.USER_ID, 0));

				response = jParams.toString().replace("\"", "");

				// The text sent is the JSON with every backslash removed.
				response = jParams.toString().replace("\\", "");
				LogUtils.errorLog("Request", response);

				// Any exception leaves response null or unchanged, which onPostExecute handles.
				response = HttpRequst.getInsatnce().getJsonRegisterResponse(
						ServiceURLs.getRequestedURL(
								FMSalesAgreementActivity.this,
								ServiceMethods.WS_GET_FM_SALE_ORDER_PDF),
						response);
				LogUtils.errorLog("Response", response);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Runs on the UI thread, hides the loader, then acts on the server reply's Type code.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			hideloader();
			try {
				// A null reply or "0" counts as no response.
				if (response != null && !"0".equals(response)) {
					LogUtils.errorLog("Response", response);
					JSONObject jresponse = new JSONObject(response);

					// "$200" means success, and Text holds the PDF link stored on the lead for the
					// download.
					if (jresponse.getString("Type").startsWith("$200")) {
						leadsDO.pdfUrl = jresponse.getString("Text");

						if (arrPrintOpts.size() > 0)
							showPrintDialog(arrPrintOpts, saleOrderId);
					} else if (jresponse.getString("Type").startsWith("$100")) {
						response = jresponse.getString("Type");
						response = response
								.substring(response.indexOf("-") + 1);
						showCustomDialog(FMSalesAgreementActivity.this,
								getString(R.string.ALERT), response,
								getString(R.string.OK), "", "");
					} else if (jresponse.getString("Type").startsWith("$300")) {
						response = jresponse.getString("Type");
						response = response
								.substring(response.indexOf("-") + 1);
						showCustomDialog(FMSalesAgreementActivity.this,
								getString(R.string.ALERT), response,
								getString(R.string.OK), "", "");
					}

				} else {
					showCustomDialog(FMSalesAgreementActivity.this,
							getString(R.string.ALERT),
							"Not Getting Response.", getString(R.string.OK),
							"", "");
				}
			} catch (Exception e) {
				showCustomDialog(FMSalesAgreementActivity.this,
						getString(R.string.ALERT), "Error Occurred!",
						getString(R.string.OK), "", "");
			}
		}
	}

	/**
	 * Uploads one local photo for a sale order in the background and records the server's file
	 * entry in the local database.
	 */
	private class UploadSalestermImages extends AsyncTask<Void, Integer, String> {

		int typeId;
		String saleOrderId, imgPath;

		/**
		 * typeId selects the document kind: 4 tractor, 3 driving licence, 1 Aadhaar.
		 */
		UploadSalestermImages(String saleOrderId, int typeId, String imgPath) {
			this.saleOrderId = saleOrderId;
			this.typeId = typeId;
			this.imgPath = imgPath;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			return uploadFile();
		}

		/**
		 * Returns the server's body text, or "" when the file is missing or any step fails.
		 */
		private String uploadFile() {
			String result = "";
			try {
				JSONObject request = new JSONObject();
				request.put("SalesOrderId", saleOrderId);
				// FileName stays empty and FileNo is 1 for every upload.
				request.put("FileName", "");
				request.put("IdTypeId", typeId);
				request.put("FileNo", 1);
				request.put("DealerId",
						preferences.getIntFromPreference(Preferences.DEALER_ID, 0));
				request.put("CompanyId",
						preferences.getIntFromPreference(Preferences.COMPANY_ID, 0));
				request.put("UserId",
						preferences.getIntFromPreference(Preferences.USER_ID, 0));

				LogUtils.errorLog("Photo Req", request.toString());
				try {
					HttpClient client = new DefaultHttpClient();
					HttpPost httppost = new HttpPost(
							ServiceURLs
									.getRequestedURL(
											FMSalesAgreementActivity.this,
											ServiceMethods.WS_SAVE_SALES_ORDER_ATTACHMENT));
					LogUtils.infoLog("url", ServiceURLs.getRequestedURL(
							FMSalesAgreementActivity.this,
							ServiceMethods.WS_SAVE_SALES_ORDER_ATTACHMENT));
					// The entity reports bytes written; the percentage is num / totalSize * 100,
					// e.g. 512 of 2048 bytes gives 25, but onProgressUpdate does nothing with it.
					AndroidMultiPartEntity reqEntity = new AndroidMultiPartEntity(
							HttpMultipartMode.BROWSER_COMPATIBLE,
							new ProgressListener() {

								@Override
								public void transferred(long num) {
									// publishing the progress....
									publishProgress((int) ((num / (float) totalSize) * 100));
								}
							});
					LogUtils.infoLog("selectedImagePath", "" + imgPath);

					// A path that no longer exists is skipped and nothing is sent.
					File sourceFile = new File(imgPath);
					if (sourceFile.exists()) {
						// inSampleSize 2 halves width and height (a quarter of the pixels) and
						// RGB_565 uses 2 bytes per pixel, which keeps memory low.
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPreferredConfig = Bitmap.Config.RGB_565;
						options.inSampleSize = 2;

						FileInputStream fis = new FileInputStream(imgPath);
						Bitmap bitmap;
						try {
							bitmap = BitmapFactory.decodeStream(fis, null, options);
						} finally {
							fis.close();
						}
						// Re-encoded as JPEG at quality 50, which further shrinks the upload.
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						bitmap.compress(CompressFormat.JPEG, 50, bos);
						byte[] data = bos.toByteArray();
						// The image goes in part "filecontents" with the fixed name "test.jpg",
						// and the JSON request in part "photo".
						reqEntity.addPart("filecontents", new ByteArrayBody(
								data, "test.jpg"));
						reqEntity.addPart("photo", new StringBody(request
								.toString()));

						// totalSize has to be set before execute, since the progress callback
						// divides by it while the body is written.
						totalSize = reqEntity.getContentLength();
						httppost.setEntity(reqEntity);
						BasicHttpResponse response = (BasicHttpResponse) client.execute(httppost);
						response.getStatusLine()
								.getStatusCode();
						// BasicResponseHandler returns the body for 2xx statuses and throws for
						// others, which the catch turns into "".
						result = new BasicResponseHandler()
								.handleResponse(response);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * An empty or non-JSON result makes the JSONObject constructor throw, so failed uploads
		 * are only logged.
		 */
		@Override
		protected void onPostExecute(String result) {
			LogUtils.errorLog("Sales term pics ", "Response : " + result);

			super.onPostExecute(result);

			try {
				JSONObject resobj = new JSONObject(result);

				// On "$200", Text is itself a JSON object with FileId, Url and FilePath.
				if (resobj.getString("Type").startsWith("$200")) {

					JSONObject textobj = new JSONObject(resobj.getString("Text"));

					DistrictsDO districtsDO = new DistrictsDO();
					districtsDO.Id = textobj.getInt("FileId");
					districtsDO.Type = typeId + "";

					// The display name follows the type id; unknown ids get "".
					if (typeId == 4) {
						districtsDO.Name = "Tractor Images";
					} else if (typeId == 3) {
						districtsDO.Name = "Driving Licence";
					} else if (typeId == 1) {
						districtsDO.Name = "Aadhar Card";
					} else {
						districtsDO.Name = "";
					}

					districtsDO.ImgPath = textobj.getString("Url");
					districtsDO.FilePath = textobj.getString("FilePath");

					// Save Image name in DB
					SalesmanDA salesmanDA = new SalesmanDA();
					// Stored against the lead's prospect id and the sale order id parsed in
					// dataRetreived.
					salesmanDA.insertSaleOrderImage(leadsDO.propId + "",
							districtsDO, leadsDO.saleOrderId + "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Progress values from the upload entity are received here but not shown.
		 */
		@Override
		protected void onProgressUpdate(Integer... progress) {
		}

	}
}
