/*
 * Lists service job cards taken from the host activity's arrJobcards, showing only the cards of
 * one stage picked by the "from" argument: stage code "02" for 1, "03" for 2 and "04" for 3.
 * onCreateView splits the host list into three stage lists and hands the chosen one to the inner
 * adapter. The adapter binds rows, dials customers and opens the next screen for a card. Text
 * typed into the search box runs the adapter's Filter, which matches against a snapshot taken when
 * the adapter was built and writes the matches back into the fragment's stage list through
 * UpdateJobCardArray. The host must be a ServiceJobCardsActivity, because it is cast to one.
 */
package com.velmera.swaraj.cdms.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.BaseActivity;
import com.velmera.swaraj.cdms.activities.ServiceInvoiceActivity;
import com.velmera.swaraj.cdms.activities.ServiceJobCardStage1Activity;
import com.velmera.swaraj.cdms.activities.ServiceJobCardStage2Activity;
import com.velmera.swaraj.cdms.activities.ServiceJobCard_JobCardActivity;
import com.velmera.swaraj.cdms.activities.ServiceJobCardsActivity;
import com.velmera.swaraj.cdms.constants.Extras;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.TractorDo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

public class ServiceJobCardFragment extends Fragment {

    private ListView lvSalesTerm;
    private TextView tvNodata;
    /**
     * Which stage list this fragment shows: 1, 2 or 3. It is read from the "from" argument and
     * stays 0 when the arguments can't be read, in which case no list is chosen.
     */
    private int mFrom;
    /**
     * Cards whose Stage is "02", rebuilt from the host list in onCreateView and overwritten by
     * UpdateJobCardArray after each filter result when mFrom is 1.
     */
    private ArrayList<TractorDo> arrStage1 = new ArrayList<>();
    /**
     * Cards whose Stage is "03", shown and kept in step with the filter when mFrom is 2.
     */
    private ArrayList<TractorDo> arrStage2 = new ArrayList<>();
    /**
     * Cards whose Stage is "04", shown and kept in step with the filter when mFrom is 3.
     */
    private ArrayList<TractorDo> arrJobClose = new ArrayList<>();
    private EditText etSearch;
    private LinearLayout llSearch;
    private ImageView ivCross;
    /**
     * Created only when the chosen stage list has cards and stays null otherwise, so the search
     * watcher checks for null before filtering.
     */
    private ServiceJobCardsAdapter serviceJobCardsAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_salesterm, container, false);
        lvSalesTerm = (ListView)rootView.findViewById(R.id.lvSalesTerm);
        tvNodata = (TextView)rootView.findViewById(R.id.tvNodata);
        etSearch = (EditText)rootView.findViewById(R.id.etSearch);
        llSearch = (LinearLayout)rootView.findViewById(R.id.llSearch);
        ivCross = (ImageView)rootView.findViewById(R.id.ivCross);
        llSearch.setVisibility(View.GONE);

        // getArguments() returns null when the fragment was created without a bundle; the
        // resulting exception is caught and mFrom keeps its value of 0.
        try {
            mFrom = getArguments().getInt("from");
        }catch (Exception e){
            e.printStackTrace();
        }


        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (serviceJobCardsAdapter != null) {
                    // Each keystroke filters on the full text typed so far. The Filter does its
                    // matching off the main thread and publishes on it, so the list changes after
                    // this call returns.
                    serviceJobCardsAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ivCross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires onTextChanged with an empty string, which makes the
                // filter restore every card in the adapter's snapshot.
                etSearch.setText("");
            }
        });

      // Requires the host to be a ServiceJobCardsActivity. A null or empty host list goes straight
      // to the no-data message.
      if (((ServiceJobCardsActivity) getActivity()).arrJobcards!=null&&((ServiceJobCardsActivity) getActivity()).arrJobcards.size() >0 )  {
          // The lists are cleared first so that a view recreated on the same fragment instance
          // doesn't append the same cards twice.
          arrStage1.clear();
          arrStage2.clear();
          arrJobClose.clear();
          for (int i = 0; i < ((ServiceJobCardsActivity) getActivity()).arrJobcards.size() ; i++) {
              // Stage codes are compared ignoring case, and a card with any other code is left out
              // of all three lists.
              if (((ServiceJobCardsActivity) getActivity()).arrJobcards.get(i).Stage.equalsIgnoreCase("02")){
                  arrStage1.add(((ServiceJobCardsActivity) getActivity()).arrJobcards.get(i));
              }else if (((ServiceJobCardsActivity) getActivity()).arrJobcards.get(i).Stage.equalsIgnoreCase("03")){
                  arrStage2.add(((ServiceJobCardsActivity) getActivity()).arrJobcards.get(i));
              }else if (((ServiceJobCardsActivity) getActivity()).arrJobcards.get(i).Stage.equalsIgnoreCase("04")){
                  arrJobClose.add(((ServiceJobCardsActivity) getActivity()).arrJobcards.get(i));
              }
          }

          // Each branch shows the list when its stage has cards and shows the no-data text
          // otherwise. For any mFrom other than 1, 2 or 3, no adapter is set and both views keep
          // their layout state.
          if (mFrom == 1){
              if (arrStage1 != null && arrStage1.size() > 0){
                  lvSalesTerm.setVisibility(View.VISIBLE);
                  tvNodata.setVisibility(View.GONE);
                  // The adapter is given the fragment's own list object, so it displays and shares
                  // arrStage1 directly until the first filter result arrives.
                  serviceJobCardsAdapter = new ServiceJobCardsAdapter(getActivity(),
                          arrStage1, mFrom);
                  lvSalesTerm.setAdapter(serviceJobCardsAdapter);
              }else {
                  lvSalesTerm.setVisibility(View.GONE);
                  tvNodata.setVisibility(View.VISIBLE);
                  tvNodata.setText(getResources().getString(R.string.text_NoDataAvl));
              }
          }else if (mFrom == 2){
              if (arrStage2 != null && arrStage2.size() > 0){
                  lvSalesTerm.setVisibility(View.VISIBLE);
                  tvNodata.setVisibility(View.GONE);
                  serviceJobCardsAdapter = new ServiceJobCardsAdapter(getActivity(),
                          arrStage2, mFrom);
                  lvSalesTerm.setAdapter(serviceJobCardsAdapter);
              }else {
                  lvSalesTerm.setVisibility(View.GONE);
                  tvNodata.setVisibility(View.VISIBLE);
                  tvNodata.setText(getResources().getString(R.string.text_NoDataAvl));
              }
          }else if (mFrom == 3){
              if (arrJobClose != null && arrJobClose.size() > 0){
                  lvSalesTerm.setVisibility(View.VISIBLE);
                  tvNodata.setVisibility(View.GONE);
                  serviceJobCardsAdapter = new ServiceJobCardsAdapter(getActivity(),
                          arrJobClose, mFrom);
                  lvSalesTerm.setAdapter(serviceJobCardsAdapter);
              }else {
                  lvSalesTerm.setVisibility(View.GONE);
                  tvNodata.setVisibility(View.VISIBLE);
                  tvNodata.setText(getResources().getString(R.string.text_NoDataAvl));
              }
          }
        } else {
            lvSalesTerm.setVisibility(View.GONE);
            tvNodata.setVisibility(View.VISIBLE);
            tvNodata.setText(getResources().getString(R.string.text_NoDataAvl));
        }

        return rootView;
    }

    /**
     * Replaces the contents of the stage list that mFrom selects with the given cards and keeps
     * the same list object. The filter calls it after each result, so the fragment's list matches
     * what the adapter shows. For example, with mFrom 2 and three matching cards, arrStage2 ends
     * up holding exactly those three.
     */
    private void UpdateJobCardArray(ArrayList<TractorDo> arrJobCards) {
        if(mFrom == 1) {
            if(arrStage1 != null){
                arrStage1.clear();
                arrStage1.addAll(arrJobCards);
            }
        }else if(mFrom == 2){
            if(arrStage2 != null){
                arrStage2.clear();
                arrStage2.addAll(arrJobCards);
            }
        }else if(mFrom == 3){
            if (arrJobClose != null){
                arrJobClose.clear();
                arrJobClose.addAll(arrJobCards);
            }
        }
    }


    /**
     * Binds one stage's cards to rows and filters them. arrJobCards is what is shown, while
     * bufferlist is a copy made at construction that every search starts from, so a narrower
     * search can be widened again.
     */
    class ServiceJobCardsAdapter extends BaseAdapter implements Filterable {
        private ArrayList<TractorDo> arrJobCards;
        private LayoutInflater inflater;
        private Context mContext;
        /**
         * Holder of the row bound last. getView reassigns it on every call, and the click
         * listeners read position rather than this field.
         */
        private ViewHolder holder;
        /**
         * Has the same meaning as the fragment's mFrom, plus 4, which shows cards of every stage
         * and routes each one by its own Stage code.
         */
        private int mFrom;
        private ArrayList<String> arrOptions = new ArrayList<>();
        private JobCardFilter jobCardFilter;
        /**
         * Snapshot of the cards passed to the constructor, which both filtering paths match
         * against.
         */
        private  ArrayList<TractorDo> bufferlist = new ArrayList<>();

        public ServiceJobCardsAdapter(Context mContext, ArrayList<TractorDo> arrJobCards, int mFrom) {
            this.arrJobCards = arrJobCards;
            this.mContext = mContext;
            this.mFrom = mFrom;
            // addAll copies the references into a separate list, so later clears of the shown list
            // leave this snapshot's contents intact.
            this.bufferlist.addAll(arrJobCards);
            inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            loadData();
        }

        @Override
        public int getCount() {
            return arrJobCards.size();
        }

        @Override
        public Object getItem(int position) {
            return arrJobCards.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just positions, so they change whenever a filter result removes rows.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Inflates the child views and caches them once per row view; recycled rows reuse the
            // holder stored in their tag.
            if (view == null) {
                view = inflater.inflate(R.layout.listitem_service_jobcard, parent, false);
                holder = new ViewHolder();
                holder.ivModelImage = (ImageView) view.findViewById(R.id.ivModelImage);
                holder.ivCall = (ImageView) view.findViewById(R.id.ivCall);
                holder.tvSalesmanName = (TextView) view.findViewById(R.id.tvSalesmanName);
                holder.tvJobCardDate = (TextView) view.findViewById(R.id.tvJobCardDate);
                holder.tvDeliveryDate = (TextView) view.findViewById(R.id.tvDeliveryDate);
                holder.tvChassisNo = (TextView) view.findViewById(R.id.tvChassisNo);
                holder.tvRegNo = (TextView) view.findViewById(R.id.tvRegNo);
                holder.tvModel = (TextView) view.findViewById(R.id.tvModel);
                holder.tvRaiseInVoice = (TextView) view.findViewById(R.id.tvRaiseInVoice);
                holder.tvOperation = (TextView) view.findViewById(R.id.tvOperation);
                holder.tvJobcardNumber = (TextView) view.findViewById(R.id.tvJobcardNumber);
                holder.ivJobCardEdit = (ImageView) view.findViewById(R.id.ivJobCardEdit);
                holder.llJobCardEdit = (LinearLayout) view.findViewById(R.id.llJobCardEdit);
                holder.tvLeadLocation = (TextView) view.findViewById(R.id.tvLeadLocation);
                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }
            try {

                // Reset first because a recycled row may still show the operation label from a
                // card bound earlier.
                holder.tvOperation.setVisibility(View.GONE);
                if (mFrom == 3) {
                    holder.tvRaiseInVoice.setVisibility(View.VISIBLE);
                    holder.llJobCardEdit.setVisibility(View.VISIBLE);
                }else if (mFrom == 2) {
                    holder.tvRaiseInVoice.setVisibility(View.GONE);
                    holder.llJobCardEdit.setVisibility(View.VISIBLE);
                }else if (mFrom == 1) {
                    holder.tvRaiseInVoice.setVisibility(View.GONE);
                    holder.llJobCardEdit.setVisibility(View.VISIBLE);
                }else if (mFrom == 4) {
                    holder.tvRaiseInVoice.setVisibility(View.GONE);
                    holder.tvOperation.setVisibility(View.VISIBLE);
                    if (arrJobCards.get(position).Stage.equalsIgnoreCase("02")) {
                        holder.tvOperation.setText(mContext.getResources().getString(R.string.text_stage1));
                    } else if (arrJobCards.get(position).Stage.equalsIgnoreCase("03")) {
                        holder.tvOperation.setText(mContext.getResources().getString(R.string.text_stage2));
                    } else if (arrJobCards.get(position).Stage.equalsIgnoreCase("04")) {
                        holder.tvOperation.setText(mContext.getResources().getString(R.string.text_jobclose));
                        holder.tvRaiseInVoice.setVisibility(View.VISIBLE);
                    }
                }

                // Keeps the part before the first space and drops a time part, so "d/m/y h:m"
                // shows as "d/m/y". A value without a space is shown as it is.
                if (arrJobCards.get(position).JobCardDate.contains(" ")) {
                    holder.tvJobCardDate.setText(arrJobCards.get(position).JobCardDate.split(" ")[0].toString());
                } else {
                    holder.tvJobCardDate.setText(arrJobCards.get(position).JobCardDate);
                }

                // The delivery date is blank when it is empty or the literal text "null".
                // Otherwise, as with the job card date, only the part before the first space is
                // shown.
                if (!arrJobCards.get(position).JobCardExDelDate.equalsIgnoreCase("") && !arrJobCards.get(position).JobCardExDelDate.equalsIgnoreCase("null")) {
                    String[] arrMonth = arrJobCards.get(position).JobCardExDelDate.split(" ");
                    holder.tvDeliveryDate.setText("" + arrMonth[0]);
                } else {
                    holder.tvDeliveryDate.setText("");
                }

                // Joins village and district with a comma and a space, so "V" and "D" show as "V,
                // D".
                holder.tvLeadLocation.setText(arrJobCards.get(position).VillageName + ", " + arrJobCards.get(position).DistrictName);
                holder.tvChassisNo.setText(arrJobCards.get(position).ChasisNo);
                holder.tvRegNo.setText(arrJobCards.get(position).TractorRegistrationNo);
                holder.tvModel.setText(arrJobCards.get(position).ModelName);
                holder.tvSalesmanName.setText(arrJobCards.get(position).CustomerName);
                holder.tvJobcardNumber.setText(arrJobCards.get(position).JobCardNumber);

                // A new listener is set on every bind, so a recycled row dials the number of the
                // card now at this position.
                holder.ivCall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // ACTION_DIAL opens the dialer with the number filled in and places no
                        // call itself. A missing or empty number shows an alert instead, which
                        // requires mContext to be a BaseActivity.
                        if (arrJobCards.get(position).CustomerMobileNo != null && !arrJobCards.get(position).CustomerMobileNo.equalsIgnoreCase("")) {
                            try {
                                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + arrJobCards.get(position).CustomerMobileNo));
                                mContext.startActivity(callIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ((BaseActivity) mContext)
                                    .showCustomDialog(
                                            mContext,
                                            getString(R.string.ALERT),
                                            "Phone number not listed.",
                                            getString(R.string.OK), "", "");
                        }
                    }
                });

                // Loads the model picture from its URL and shows the pre-loader image meanwhile.
                // The last argument, 86400000 ms, is 24 hours (24 × 60 × 60 × 1000).
                UrlImageViewHelper.setUrlDrawable(holder.ivModelImage, arrJobCards.get(position).ImageUrl, R.mipmap.pre_loader, 86400000L);


                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Opens the screen for the step after the card's stage: list 1 (stage
                        // "02") goes to stage 2, list 2 ("03") to the job card screen and list 3
                        // ("04") to the invoice. List 4 picks the same target from each card's own
                        // Stage code. Every path passes the card as a Serializable under "object".
                        if (mFrom == 1) {
                            Intent iIntent = new Intent(mContext, ServiceJobCardStage2Activity.class);
                            iIntent.putExtra("object", (Serializable) arrJobCards.get(position));
                            mContext.startActivity(iIntent);
                        } else if (mFrom == 2) {
                            Intent iIntent = new Intent(mContext, ServiceJobCard_JobCardActivity.class);
                            iIntent.putExtra("object", (Serializable) arrJobCards.get(position));
                            mContext.startActivity(iIntent);
                        } else if (mFrom == 3) {
                            Intent iIntent = new Intent(mContext, ServiceInvoiceActivity.class);
                            iIntent.putExtra("object", (Serializable) arrJobCards.get(position));
                            mContext.startActivity(iIntent);
                        }else if (mFrom == 4) {

                            if (arrJobCards.get(position).Stage.equalsIgnoreCase("02")) {
                                Intent iIntent = new Intent(mContext, ServiceJobCardStage2Activity.class);
                                iIntent.putExtra("object", (Serializable) arrJobCards.get(position));
                                mContext.startActivity(iIntent);
                            } else if (arrJobCards.get(position).Stage.equalsIgnoreCase("03")) {
                                Intent iIntent = new Intent(mContext, ServiceJobCard_JobCardActivity.class);
                                iIntent.putExtra("object", (Serializable) arrJobCards.get(position));
                                mContext.startActivity(iIntent);
                            } else if (arrJobCards.get(position).Stage.equalsIgnoreCase("04")) {
                                Intent iIntent = new Intent(mContext, ServiceInvoiceActivity.class);
                                iIntent.putExtra("object", (Serializable) arrJobCards.get(position));
                                mContext.startActivity(iIntent);
                            }

                        }
                    }
                });
            } catch (Exception e) {
                // If binding throws, for example on a null field, the row is blanked and its call
                // and row clicks are removed, so it doesn't keep a previous card's data or
                // actions.
                e.printStackTrace();
                holder.tvJobCardDate.setText("");
                holder.tvDeliveryDate.setText("");
                holder.tvLeadLocation.setText("");
                holder.tvChassisNo.setText("");
                holder.tvRegNo.setText("");
                holder.tvModel.setText("");
                holder.tvSalesmanName.setText("");
                holder.tvJobcardNumber.setText("");
                holder.ivCall.setOnClickListener(null);
                view.setOnClickListener(null);
            }


            // Set outside the try, so the edit actions stay wired even when binding failed. List 1
            // opens the stage 1 editor directly and passes the card under "Object", a different
            // key from the row click's "object". Other lists open the stage choice dialog in edit
            // mode.
            holder.ivJobCardEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFrom == 1) {
                        Intent iIntent = new Intent(mContext, ServiceJobCardStage1Activity.class);
                        iIntent.putExtra("Object", (Serializable) arrJobCards.get(position));
                        mContext.startActivity(iIntent);
                    } else {
                        showStagesJobCardDialog(mFrom, arrJobCards.get(position),true);
                    }
                }
            });

            // The whole edit row acts the same as the edit icon, so a tap anywhere on it opens the
            // editor or the dialog.
            holder.llJobCardEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFrom == 1){
                        Intent iIntent = new Intent(mContext, ServiceJobCardStage1Activity.class);
                        iIntent.putExtra("Object", (Serializable) arrJobCards.get(position));
                        mContext.startActivity(iIntent);
                    }else{
                        showStagesJobCardDialog(mFrom,arrJobCards.get(position),true);
                    }
                }
            });

            return view;
        }

        @Override
        public Filter getFilter() {
            // Built on first request and then reused, so successive keystrokes go through one
            // Filter instance.
            if(jobCardFilter ==null){
                jobCardFilter = new JobCardFilter();
            }
            return jobCardFilter;
        }

        /**
         * Fills arrOptions with the three stage labels at indices 0 to 2. It is called once from
         * the constructor, so each adapter's list holds those three entries.
         */
        private void loadData() {
            arrOptions.add(0,"Stage1");
            arrOptions.add(1,"Stage2");
            arrOptions.add(2,"Job Card Close");
        }

        /**
         * Shows a stage choice dialog for one card; the mFrom parameter shadows the field, and the
         * callers here pass the same value. Each choice ticks its icon, closes the dialog and
         * opens that stage's screen for jobCardObj.
         */
        public void showStagesJobCardDialog(int mFrom, final TractorDo jobCardObj, final boolean isAllowEdit) {
            final Dialog dialog = new Dialog(mContext);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the layout's own shape show. The width is then
            // stretched to match the parent, and the height wraps the content.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                    Color.TRANSPARENT));
            dialog.setContentView(R.layout.jobcard_edit_dialog);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialog.getWindow().setAttributes(lp);

            // Neither back nor an outside tap closes it, so llClose or one of the choices is the
            // only way out.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);

            LinearLayout llClose = (LinearLayout) dialog.findViewById(R.id.llClose);
            LinearLayout llStage1 = (LinearLayout) dialog.findViewById(R.id.llStage1);
            LinearLayout llStage2 = (LinearLayout) dialog.findViewById(R.id.llStage2);
            LinearLayout llJobCardClose = (LinearLayout) dialog.findViewById(R.id.llJobCardClose);
            View vStage1 = (View)dialog.findViewById(R.id.vStage1);
            View vStage2 = (View)dialog.findViewById(R.id.vStage2);
            final ImageView ivStage1Select = (ImageView) dialog.findViewById(R.id.ivStage1Select);
            final ImageView ivStage2Select = (ImageView) dialog.findViewById(R.id.ivStage2Select);
            final ImageView ivCloseSelect = (ImageView) dialog.findViewById(R.id.ivCloseSelect);


            llClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // From list 2, only stage 1 and stage 2 are offered. From list 3, all three choices
            // and both dividers show. Any other value keeps the layout's defaults.
            if (mFrom == 2){
                llStage1.setVisibility(View.VISIBLE);
                vStage1.setVisibility(View.VISIBLE);
                llStage2.setVisibility(View.VISIBLE);
                vStage2.setVisibility(View.GONE);
                llJobCardClose.setVisibility(View.GONE);

            }else if (mFrom == 3){
                llStage1.setVisibility(View.VISIBLE);
                vStage1.setVisibility(View.VISIBLE);
                llStage2.setVisibility(View.VISIBLE);
                vStage2.setVisibility(View.VISIBLE);
                llJobCardClose.setVisibility(View.VISIBLE);

            }

            llStage1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivStage1Select.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
                    dialog.dismiss();
                        Intent iIntent = new Intent(mContext, ServiceJobCardStage1Activity.class);
                        // Passed without the Serializable cast and under "Object", the same key
                        // the stage 1 editor gets from the adapter's edit buttons.
                        iIntent.putExtra("Object", jobCardObj);
                        mContext.startActivity(iIntent);

                }
            });

            llStage2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivStage2Select.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
                    dialog.dismiss();
                        Intent iIntent = new Intent(mContext, ServiceJobCardStage2Activity.class);
                        // The IS_EDIT flag is added only when it is true, so with false the intent
                        // carries no flag at all.
                        if(isAllowEdit) {
                            iIntent.putExtra(Extras.IS_EDIT.name(), isAllowEdit);
                        }
                        iIntent.putExtra("object", (Serializable) jobCardObj);
                        mContext.startActivity(iIntent);

                }
            });

            llJobCardClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ivCloseSelect.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.check));
                    dialog.dismiss();
                        // The job card close choice opens the same job card screen that a row
                        // click opens for a stage "03" card.
                        Intent iIntent = new Intent(mContext, ServiceJobCard_JobCardActivity.class);
                        iIntent.putExtra("object", (Serializable) jobCardObj);
                        mContext.startActivity(iIntent);

                }
            });


            dialog.show();
        }



    /*   filter on Arraylist data*/

        public void filter(String txt) {
            // Rebuilds the shown list in place from the snapshot. An empty query restores every
            // card. Otherwise a card stays when any of model, chassis, customer name, village,
            // district or mobile contains the lowercased query; for example, "b1" keeps a card
            // with chassis "AB12".
            String s = txt.toLowerCase();
            arrJobCards.clear();
            if (s.length() == 0) {
                arrJobCards.addAll(bufferlist);
            } else {
                for (TractorDo td : bufferlist) {
                    if (td.ModelName.toLowerCase(Locale.getDefault()).contains(s) ||
                            td.ChasisNo.toLowerCase(Locale.getDefault()).contains(s) ||
                            td.CustomerName.toLowerCase(Locale.getDefault()).contains(s) ||
                            td.VillageName.toLowerCase(Locale.getDefault()).contains(s) ||
                            td.DistrictName.toLowerCase(Locale.getDefault()).contains(s) ||
                            td.CustomerMobileNo.toLowerCase(Locale.getDefault()).contains(s)) {
                        arrJobCards.add(td);
                    }
                }
            }
            // Redraws the list at once. Unlike the Filter, this runs on the caller's thread and
            // leaves the fragment's stage list untouched.
            notifyDataSetChanged();
        }



        /**
         * Per-row cache of child views, kept in the row view's tag so findViewById runs only when
         * a row is first inflated.
         */
        public class ViewHolder {

            private ImageView ivModelImage, ivCall,ivJobCardEdit;

            private TextView tvSalesmanName, tvJobCardDate, tvDeliveryDate, tvChassisNo,
                    tvRegNo, tvModel, tvRaiseInVoice, tvOperation,tvJobcardNumber,
            tvLeadLocation;
            private LinearLayout llJobCardEdit;
        }

        /**
         * Following the Android Filter contract, matching runs in performFiltering on a worker
         * thread, and the outcome is applied in publishResults on the main thread.
         */
        private class JobCardFilter extends Filter{

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // A null or empty query returns the snapshot itself rather than a copy, so after
                // this result is published the adapter shows bufferlist directly.
                if(constraint != null && constraint.length()>0){
                    final ArrayList<TractorDo> filteredList = new ArrayList<>();
                    for (TractorDo nameOfProduct : bufferlist) {
                        // Uses the same six fields and case-insensitive substring test as
                        // filter(String). Each field is lowercased, so all six must be non-null
                        // for a card to be tested.
                        if (nameOfProduct.ModelName.toLowerCase().contains(constraint.toString().toLowerCase())
                                || nameOfProduct.ChasisNo.toLowerCase().contains(constraint.toString().toLowerCase())
                                || nameOfProduct.CustomerName.toLowerCase().contains(constraint.toString().toLowerCase())
                                || nameOfProduct.VillageName.toLowerCase().contains(constraint.toString().toLowerCase())
                                || nameOfProduct.DistrictName.toLowerCase().contains(constraint.toString().toLowerCase())
                                || nameOfProduct.CustomerMobileNo.toLowerCase().contains(constraint.toString().toLowerCase())) {
                            filteredList.add(nameOfProduct);
                        }

                    }
                    results.count = filteredList.size();
                    results.values = filteredList;

                }else {

                    results.count = bufferlist.size();
                    results.values = bufferlist;

                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Points the adapter at the result list object instead of copying into the old
                // one, then mirrors those cards into the fragment's stage list. For example, 10
                // cards searched down to 2 leave getCount() at 2 and the stage list holding the
                // same 2.
                arrJobCards = (ArrayList<TractorDo>) results.values;
                UpdateJobCardArray(arrJobCards);
                notifyDataSetChanged();
            }
        }
    }

}
