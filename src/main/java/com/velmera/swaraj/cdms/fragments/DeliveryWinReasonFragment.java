/*
 * Lets the user pick one commercial and two non-commercial decision reasons for a delivery, then
 * copies the picks into the host DeliveryActivity's deliveryChallanDO and moves its viewPager to
 * the next page. onCreateView starts a background load of the three reason lists and wires each
 * reason view to showLanguageDialog. When the activity's mFrom is "tradeplate", it also preselects
 * the saved reasons from deliveryDetails once loading ends. showLanguageDialog shows a list
 * through DialogAdapter and records the tapped row as both an index and a DistrictsDO; the Next
 * handler later reads the DistrictsDO.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.DeliveryActivity;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.DistrictsDO;

import java.util.ArrayList;

public class DeliveryWinReasonFragment extends Fragment {

	private LinearLayout llCommReason;
	private TextView tvNonCommericalReason1, tvNonCommericalReason2, tvCommReason;
	private TextView tvNext;
	/**
	 * arrDesionReasonDos holds category "C" reasons, and lists 1 and 2 both hold category "N", one
	 * per non-commercial slot. All three stay null until the loader thread assigns them.
	 */
	private ArrayList<DistrictsDO> arrDesionReasonDos, arrDesionReasonDos1,
			arrDesionReasonDos2;
	/**
	 * Chosen reasons for the commercial slot and the two non-commercial slots. Null means nothing
	 * was picked, which the Next handler turns into id 0 and an empty name.
	 */
	private DistrictsDO selectedDecisionPendingReason, selectedCompReasonOne,
			selectedCompReasonTwo;

	/**
	 * Row positions of the chosen reasons in their lists, passed to DialogAdapter to draw the
	 * check mark. The value -1 matches no row, so the list opens with every row unchecked.
	 */
	private int selectedCommReason = -1, selectedNonCommReason1 = -1,
			selectedNonCommReason2 = -1;
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.manager_delivery_winreason,
				container, false);
		// init views
		llCommReason = (LinearLayout) view.findViewById(R.id.llCommReason);
		tvNonCommericalReason1 = (TextView) view
				.findViewById(R.id.tvNonCommericalReason1);
		tvNonCommericalReason2 = (TextView) view
				.findViewById(R.id.tvNonCommericalReason2);
		tvCommReason = (TextView) view.findViewById(R.id.tvCommReason);

		tvNext = (TextView) view.findViewById(R.id.tvNext);
		// The queries run off the UI thread. The fields they fill are read by the click listeners
		// and by the preselection thread, so the listeners check for null and the preselection
		// thread waits on this one.
		final Thread loader = new Thread(new Runnable() {

			@Override
			public void run() {

				arrDesionReasonDos = new SalesmanDA()
						.getAllDecisionReasons("C");
				arrDesionReasonDos1 = new SalesmanDA()
						.getAllDecisionReasons("N");
				arrDesionReasonDos2 = new SalesmanDA()
						.getAllDecisionReasons("N");

			}
		});
		loader.start();

		// Only the tradeplate flow preselects saved reasons; other flows start with all three
		// slots empty.
		if (((DeliveryActivity) getActivity()).mFrom
				.equalsIgnoreCase("tradeplate")) {

			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						// Waits for all three lists because the index searches below walk them. If
						// interrupted, the whole preselection is skipped.
						loader.join();
					} catch (InterruptedException e) {
						return;
					}
					// Text views may only be changed on the UI thread, so the lookups and setText
					// calls are posted there.
					getActivity().runOnUiThread(new Runnable() {

						@Override
						public void run() {

							// An id of 0 means no reason was saved for this slot, so the slot is
							// left unselected.
							if (((DeliveryActivity) getActivity()).deliveryDetails.CommReasonId != 0) {

								selectedDecisionPendingReason = new SalesmanDA()
										.getSingleDecisionReason(
												((DeliveryActivity) getActivity()).deliveryDetails.CommReasonId,
												"C");
								tvCommReason
										.setText(selectedDecisionPendingReason.Name);
								// Finds the row whose Id matches the saved one. There is no break,
								// so the last match wins. With no match the index stays -1, while
								// the name and reason object are still set.
								for (int i = 0; i < arrDesionReasonDos.size(); i++) {
									if (arrDesionReasonDos.get(i).Id == (((DeliveryActivity) getActivity()).deliveryDetails.CommReasonId)) {
										selectedCommReason = i;
									}
								}
							}

							if (((DeliveryActivity) getActivity()).deliveryDetails.NonCommReasonId1 != 0) {

								selectedCompReasonOne = new SalesmanDA()
										.getSingleDecisionReason(
												((DeliveryActivity) getActivity()).deliveryDetails.NonCommReasonId1,
												"N");
								tvNonCommericalReason1
										.setText(selectedCompReasonOne.Name);

								for (int i = 0; i < arrDesionReasonDos1.size(); i++) {
									if (arrDesionReasonDos1.get(i).Id == (((DeliveryActivity) getActivity()).deliveryDetails.NonCommReasonId1)) {
										selectedNonCommReason1 = i;
									}
								}
							}
							if (((DeliveryActivity) getActivity()).deliveryDetails.NonCommReasonId2 != 0) {

								selectedCompReasonTwo = new SalesmanDA()
										.getSingleDecisionReason(
												((DeliveryActivity) getActivity()).deliveryDetails.NonCommReasonId2,
												"N");
								tvNonCommericalReason2
										.setText(selectedCompReasonTwo.Name);
								for (int i = 0; i < arrDesionReasonDos2.size(); i++) {
									if (arrDesionReasonDos2.get(i).Id == (((DeliveryActivity) getActivity()).deliveryDetails.NonCommReasonId2)) {
										selectedNonCommReason2 = i;
									}
								}
							}

						}
					});
				}
			}).start();

		}

		// A tap opens nothing until the loader has filled a non-empty list, so an early tap or an
		// empty category is ignored.
		llCommReason.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (arrDesionReasonDos != null && arrDesionReasonDos.size() > 0) {
					showLanguageDialog(arrDesionReasonDos, tvCommReason, 1);
				}
			}
		});
		tvNonCommericalReason1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (arrDesionReasonDos1 != null && arrDesionReasonDos1.size() > 0) {
					showLanguageDialog(arrDesionReasonDos1,
							tvNonCommericalReason1, 2);
				}
			}
		});
		tvNonCommericalReason2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (arrDesionReasonDos2 != null && arrDesionReasonDos2.size() > 0) {
					showLanguageDialog(arrDesionReasonDos2,
							tvNonCommericalReason2, 3);

				}
			}
		});

		// Copies each slot into deliveryChallanDO, writing id 0 and an empty name for an empty
		// slot, then advances the pager by exactly one page.
		tvNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

					if (selectedDecisionPendingReason != null) {
						((DeliveryActivity) getActivity()).deliveryChallanDO.CommReasonId = selectedDecisionPendingReason.Id;
						((DeliveryActivity) getActivity()).deliveryChallanDO.CommReason = selectedDecisionPendingReason.Name;
					} else {
						((DeliveryActivity) getActivity()).deliveryChallanDO.CommReasonId = 0;
						((DeliveryActivity) getActivity()).deliveryChallanDO.CommReason = "";
					}

					if (selectedCompReasonOne != null) {
						((DeliveryActivity) getActivity()).deliveryChallanDO.NonCommReasonId1 = selectedCompReasonOne.Id;
						((DeliveryActivity) getActivity()).deliveryChallanDO.NonCommReason1 = selectedCompReasonOne.Name;
					} else {
						((DeliveryActivity) getActivity()).deliveryChallanDO.NonCommReasonId1 = 0;
						((DeliveryActivity) getActivity()).deliveryChallanDO.NonCommReason1 = "";
					}
					if (selectedCompReasonTwo != null) {
						((DeliveryActivity) getActivity()).deliveryChallanDO.NonCommReasonId2 = selectedCompReasonTwo.Id;
						((DeliveryActivity) getActivity()).deliveryChallanDO.NonCommReason2 = selectedCompReasonTwo.Name;
					} else {
						((DeliveryActivity) getActivity()).deliveryChallanDO.NonCommReasonId2 = 0;
						((DeliveryActivity) getActivity()).deliveryChallanDO.NonCommReason2 = "";
					}

					((DeliveryActivity) getActivity()).viewPager
							.setCurrentItem(((DeliveryActivity) getActivity()).viewPager
									.getCurrentItem() + 1);

			}
		});

		return view;
	}

	/**
	 * Checks the three reason views in order and stops at the first blank one, showing an alert
	 * with that slot's message and returning false. It returns true only when all three show text.
	 */
	private boolean validate() {
		if (tvCommReason.getText().toString().equalsIgnoreCase("")) {
			((BaseActivity) getActivity()).showCustomDialog(getActivity(),
					getString(R.string.text_Alert),
					getString(R.string.MSG_SELECT_COMMERCIAL_REASON),
					getString(R.string.text_Ok), "", "");
			return false;
		}

		if (tvNonCommericalReason1.getText().toString().equalsIgnoreCase("")) {
			((BaseActivity) getActivity()).showCustomDialog(getActivity(),
					getString(R.string.text_Alert),
					getString(R.string.MSG_SELECT_NON_COMMERCIAL_REASON),
					getString(R.string.text_Ok), "", "");
			return false;
		}

		if (tvNonCommericalReason2.getText().toString().equalsIgnoreCase("")) {
			((BaseActivity) getActivity()).showCustomDialog(getActivity(),
					getString(R.string.text_Alert),
					getString(R.string.MSG_SELECT_NON_COMMERCIAL_REASON_TWO),
					getString(R.string.text_Ok), "", "");
			return false;
		}

		return true;
	}

	/**
	 * Builds a full-width pick list with no title bar for one slot: type 1 is the commercial slot,
	 * and types 2 and 3 are the non-commercial slots. The type selects the title, the checked row
	 * and the tap handling. Any other type leaves the list without an adapter.
	 */
	public void showLanguageDialog(final ArrayList<DistrictsDO> arrList,
			final TextView tvTextView, final int type) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A ColorDrawable of 0 is fully transparent, so only the popup layout's own background
		// shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(R.layout.popup_language);
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		// Starts from the window's current attributes so that only width and height change.
		layoutParams.copyFrom(dialog.getWindow().getAttributes());
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(layoutParams);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);

		final LinearLayout llClose = (LinearLayout) dialog
				.findViewById(R.id.llClose);
		final ListView lvLanguage = (ListView) dialog
				.findViewById(R.id.lvLanguage);
		TextView tvDialogTitle = (TextView) dialog
				.findViewById(R.id.tvDialogTitle);
		llClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		switch (type) {
		case 1:
			tvDialogTitle
					.setText(getResources().getString(R.string.text_Select_Commercial_Reason));
			lvLanguage.setAdapter(new DialogAdapter(getActivity(), arrList,selectedCommReason));
			break;
		case 2:
			tvDialogTitle
					.setText(getResources().getString(R.string.text_Select_Non_Commercial_Reason_1));
			lvLanguage.setAdapter(new DialogAdapter(getActivity(), arrList,selectedNonCommReason1));
			break;
		case 3:
			tvDialogTitle
					.setText(getResources().getString(R.string.text_Select_Non_Commercial_Reason_2));
			lvLanguage.setAdapter(new DialogAdapter(getActivity(), arrList,selectedNonCommReason2));
			break;

		}
		// Every tap ends in dismiss, including a refused duplicate, so the user must reopen the
		// list to choose again.
		lvLanguage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int clickedPos, long id) {
				switch (type) {
				case 1:
					// Stores the row index, which checks the row the next time the list opens, and
					// the reason object, which the Next handler reads. The isSelect flags are kept
					// in step, but DialogAdapter draws from the index instead.
					selectedCommReason = clickedPos;
					selectedDecisionPendingReason = arrDesionReasonDos.get(clickedPos);			

					for (int i = 0; i < arrDesionReasonDos.size(); i++) {
						if (i == clickedPos) {
							arrDesionReasonDos.get(i).isSelect = true;
						} else {
							arrDesionReasonDos.get(i).isSelect = false;
						}
					}
					tvTextView.setText(""
							+ arrDesionReasonDos.get(clickedPos).Name);

					break;
				case 2:
					// The two non-commercial slots may not hold the same reason, and names are
					// compared ignoring case. For example, with slot two set to "Price", a tap on
					// "PRICE" here shows the duplicate alert and keeps the previous pick.
					if (selectedCompReasonTwo != null) {
						if (!arrDesionReasonDos1.get(clickedPos).Name
								.equalsIgnoreCase(selectedCompReasonTwo.Name)) {
							selectedNonCommReason1 = clickedPos;
							selectedCompReasonOne = arrDesionReasonDos1
									.get(clickedPos);
							for (int i = 0; i < arrDesionReasonDos1.size(); i++) {
								if (i == clickedPos) {
									arrDesionReasonDos1.get(i).isSelect = true;
								} else {
									arrDesionReasonDos1.get(i).isSelect = false;
								}
							}
							tvTextView.setText(""
									+ arrDesionReasonDos1.get(clickedPos).Name);
						} else {
							((BaseActivity) getActivity())
									.showCustomDialog(
											getActivity(),
											getString(R.string.text_Alert),
											getString(R.string.MSG_NON_COMMERCIAL_REASON_DUPLICACY),
											getString(R.string.text_Ok), "", "");
						}
					} else {
						// With slot two empty there is nothing to clash with, so the tap is
						// accepted directly.
						selectedNonCommReason1 = clickedPos;
						selectedCompReasonOne = arrDesionReasonDos1
								.get(clickedPos);

						for (int i = 0; i < arrDesionReasonDos1.size(); i++) {
							if (i == clickedPos) {
								arrDesionReasonDos1.get(i).isSelect = true;
							} else {
								arrDesionReasonDos1.get(i).isSelect = false;
							}
						}
						tvTextView.setText(""
								+ arrDesionReasonDos1.get(clickedPos).Name);

					}

					break;
				case 3:

					// Mirrors slot one's rule: a pick whose name equals slot one's, ignoring case,
					// is refused with the same alert.
					if (selectedCompReasonOne != null) {
						if (!selectedCompReasonOne.Name
								.equalsIgnoreCase(arrDesionReasonDos2.get(clickedPos).Name)) {
							selectedNonCommReason2 = clickedPos;
							selectedCompReasonTwo = arrDesionReasonDos2
									.get(clickedPos);
							for (int i = 0; i < arrDesionReasonDos2.size(); i++) {
								if (i == clickedPos) {
									arrDesionReasonDos2.get(i).isSelect = true;
								} else {
									arrDesionReasonDos2.get(i).isSelect = false;
								}
							}
							tvTextView.setText(""
									+ arrDesionReasonDos2.get(clickedPos).Name);
						} else {
							((BaseActivity) getActivity())
									.showCustomDialog(
											getActivity(),
											getString(R.string.text_Alert),
											getString(R.string.MSG_NON_COMMERCIAL_REASON_DUPLICACY),
											getString(R.string.text_Ok), "", "");
						}
					} else {
						selectedNonCommReason2 = clickedPos;
						selectedCompReasonTwo = arrDesionReasonDos2
								.get(clickedPos);

						for (int i = 0; i < arrDesionReasonDos2.size(); i++) {
							if (i == clickedPos) {
								arrDesionReasonDos2.get(i).isSelect = true;
							} else {
								arrDesionReasonDos2.get(i).isSelect = false;
							}
						}
						tvTextView.setText(""
								+ arrDesionReasonDos2.get(clickedPos).Name);
					}
					break;
				}

				dialog.dismiss();
			}
		});

		dialog.show();
	}

	/**
	 * Lists reasons by Name with a check or uncheck icon. The checked row is the single position
	 * given at construction, fixed for the adapter's lifetime.
	 */
	class DialogAdapter extends BaseAdapter {

		private Context mContext;
		private LayoutInflater inflater;
		private ArrayList<DistrictsDO> arrDistrictsDOs;
		private ViewHolder holder;
		private int selectedPos;

		public DialogAdapter(Context context,
				ArrayList<DistrictsDO> arrLanguageDO, int pos) {
			arrDistrictsDOs = arrLanguageDO;
			mContext = context;
			selectedPos = pos;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return arrDistrictsDOs.size();
		}

		@Override
		public Object getItem(int position) {
			return arrDistrictsDOs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup arg2) {
			// Inflates a row and tags it with a holder only for new rows; recycled rows reuse the
			// tagged holder. Every row resets both icon and text because a recycled view keeps its
			// old state.
			if (convertview == null) {
				convertview = inflater.inflate(R.layout.listitem_language,
						arg2, false);

				holder = new ViewHolder();
				holder.ivSelect = (ImageView) convertview
						.findViewById(R.id.ivSelect);
				holder.tvLanguageName = (TextView) convertview
						.findViewById(R.id.tvLanguageName);
				convertview.setTag(holder);
			} else
				holder = (ViewHolder) convertview.getTag();
			if (selectedPos == position) {
				holder.ivSelect.setImageDrawable(mContext.getResources()
						.getDrawable(R.mipmap.check));
			} else {
				holder.ivSelect.setImageDrawable(mContext.getResources()
						.getDrawable(R.mipmap.uncheck));
			}

			holder.tvLanguageName.setText(arrDistrictsDOs.get(position).Name);

			return convertview;
		}

		public class ViewHolder {
			ImageView ivSelect;
			TextView tvLanguageName;
		}

		/**
		 * Swaps in a new list and redraws. selectedPos is not changed, so it still refers to a
		 * position in the old list's order.
		 */
		public void Refresh(ArrayList<DistrictsDO> arrLanguageDO) {
			this.arrDistrictsDOs = arrLanguageDO;
			notifyDataSetChanged();
		}
	}
}
