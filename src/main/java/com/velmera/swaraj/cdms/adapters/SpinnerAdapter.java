/*
 * Feeds spinners from a list of mixed item types and renders each element as a single text row.
 * getView builds the closed spinner and getDropDownView builds each dropdown row, both through
 * getCustomView, which inflates a fresh layout on every call and picks the label by the element's
 * runtime type. Placeholder elements, recognised by an id of -1 or by text equal to hintText, are
 * greyed, and isEnabled reports them as unselectable. The isEnabled and isDropdownButtonEnabled
 * flags set by the constructors decide the closed view's layout and its reset button.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.CustomerComplaintDetailActivity;
import com.velmera.swaraj.cdms.activities.FMCustomerComplaintActivity;
import com.velmera.swaraj.cdms.objects.ActualComplaintModel;
import com.velmera.swaraj.cdms.objects.BaseDO;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.InstModelDO;
import com.velmera.swaraj.cdms.objects.ItemDO;
import com.velmera.swaraj.cdms.objects.OEMItemDO;
import com.velmera.swaraj.cdms.objects.OEMTyreTubeItemDO;
import com.velmera.swaraj.cdms.objects.ObservationModel;
import com.velmera.swaraj.cdms.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

public class SpinnerAdapter extends ArrayAdapter {
    Context ctx;
    /**
     * Placeholder text, compared by equals against String and BaseDO elements and shown in place
     * of placeholder ItemDO rows in the dropdown.
     */
    public static String hintText=" - - Select - - ";
    List<?> data;
    Utilities utils;
    /**
     * Both default to true, and the shorter constructors leave them that way.
     */
    boolean isEnabled=true,isDropdownButtonEnabled=true;

    public SpinnerAdapter(Context ctx, int txtViewResourceId, List<?> objects) {
        super(ctx, txtViewResourceId, objects);
        this.ctx = ctx;
        data = objects;
        utils=Utilities.getInstance(ctx);
    }

    public SpinnerAdapter(Context ctx, int txtViewResourceId, List<?> objects, boolean isEnabled) {
        super(ctx, txtViewResourceId, objects);
        this.ctx = ctx;
        data = objects;
        utils=Utilities.getInstance(ctx);
        this.isEnabled=isEnabled;
    }

    public SpinnerAdapter(Context ctx, int txtViewResourceId, List<?> objects, boolean isEnabled, boolean isDropdownButtonEnabled) {
        super(ctx, txtViewResourceId, objects);
        this.ctx = ctx;
        data = objects;
        utils=Utilities.getInstance(ctx);
        this.isEnabled=isEnabled;
        this.isDropdownButtonEnabled=isDropdownButtonEnabled;
    }

    @Override
    public View getView(int position, View cnvtView, ViewGroup prnt) {
        // The disabled layout is used only when the flag is off and the context is one of these
        // two activities; any other host keeps the normal layout even when disabled.
        if(((ctx instanceof CustomerComplaintDetailActivity && !isEnabled)||
                (ctx instanceof FMCustomerComplaintActivity && !isEnabled))){
            return getCustomView(position, cnvtView, prnt, R.layout.spinner_selection_disabled, true);
        }
        return getCustomView(position, cnvtView, prnt, R.layout.spinner_selection, true);
    }

    @Override
    public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
        // false marks a dropdown row, which skips the colour and reset-button handling meant for
        // the closed view in getCustomView.
        return getCustomView(position, cnvtView, prnt, R.layout.spinner_item,false);
    }

    public View getCustomView(int position, View convertView, ViewGroup parent, int layoutId, boolean isGetView) {
        // convertView is not reused: a new layout is inflated for each call, so every call returns
        // a fresh view.
        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(layoutId, parent, false);
        TextView main_text = (TextView) layout.findViewById(R.id.txtItem);
        LinearLayout imgReset=(LinearLayout)layout.findViewById(R.id.imgReset);
        // Layouts without an imgReset view skip this step; for the closed view, the visibility is
        // set again further down from isDropdownButtonEnabled.
        if(imgReset!=null) {
            if (ctx instanceof CustomerComplaintDetailActivity && !isEnabled) {
                imgReset.setVisibility(View.GONE);
            } else {
                imgReset.setVisibility(View.VISIBLE);
            }
        }
        // The label is chosen by runtime type and the first match wins, so BaseDO is tested only
        // after the specific types; an element of none of these types is cast to String and throws
        // ClassCastException if it is not one.
        if(data.get(position) instanceof ItemDO){
            main_text.setText(((ItemDO) (data.get(position))).ItemName);
        }
        else if(data.get(position) instanceof DistrictsDO){
            main_text.setText(((DistrictsDO) (data.get(position))).Name);
        }
        else if(data.get(position) instanceof ActualComplaintModel){
            main_text.setText(((ActualComplaintModel) (data.get(position))).getActualComplaintName());
        }
        else if (data.get(position) instanceof ObservationModel){
            main_text.setText(((ObservationModel) (data.get(position))).getObservationName());
        }
        else if (data.get(position) instanceof InstModelDO){
            main_text.setText(((InstModelDO) (data.get(position))).ModelName);
        }
        else if (data.get(position) instanceof OEMItemDO){
            main_text.setText(((OEMItemDO) (data.get(position))).ItemName);
        }
        else if (data.get(position) instanceof OEMTyreTubeItemDO){
            OEMTyreTubeItemDO oemttido = ((OEMTyreTubeItemDO) (data.get(position)));
            // Tyre and tube items show the type and the specification joined, so Tube and 14 inch
            // give "Tube - 14 inch".
            main_text.setText(oemttido.ItemType+" - "+oemttido.ItemSpecification);
        }
        else if(data.get(position) instanceof BaseDO){
            main_text.setText(((BaseDO) (data.get(position))).hint);
        }
        else
            main_text.setText((String) data.get(position));

        if(isGetView){
            if(isEnabled)
                main_text.setTextColor(ctx.getResources().getColor(R.color.LABEL_COLOR));
            else
                main_text.setTextColor(ctx.getResources().getColor(R.color.DISABLED_COLOR));
            // These placeholder checks mirror isEnabled; a placeholder is greyed, and any other
            // element gets LABEL_COLOR whatever isEnabled is.
            if(data.get(position) instanceof ItemDO && (((ItemDO) (data.get(position))).ItemID==-1 || ((ItemDO) (data.get(position))).id==-1)) {
                main_text.setTextColor(ctx.getResources().getColor(R.color.DISABLED_COLOR));
            }
            else if(data.get(position) instanceof String && ((String) data.get(position)).equals(hintText)){
                main_text.setTextColor(ctx.getResources().getColor(R.color.DISABLED_COLOR));
            }
            else if(data.get(position) instanceof BaseDO && ((BaseDO) (data.get(position))).id==-1 &&
                    ((BaseDO) (data.get(position))).hint.equals(hintText)){
                main_text.setTextColor(ctx.getResources().getColor(R.color.DISABLED_COLOR));
            }
            else
                main_text.setTextColor(ctx.getResources().getColor(R.color.LABEL_COLOR));
            // Shows or hides the reset button on the closed view, so both selection layouts must
            // contain imgReset for this line to run.
            if(isDropdownButtonEnabled) {
                imgReset.setVisibility(View.VISIBLE);
            }
            else
                imgReset.setVisibility(View.GONE);
        }
        else {
            if (data.get(position) instanceof ItemDO && (((ItemDO) (data.get(position))).ItemID==-1 || ((ItemDO) (data.get(position))).id==-1)) {
                ItemDO item = (ItemDO) (data.get(position));
                // In the dropdown, an ItemDO placeholder shows hintText instead of its own
                // ItemName.
                main_text.setText(hintText);
                main_text.setTextColor(ctx.getResources().getColor(R.color.DISABLED_COLOR));
            }
            else if(data.get(position) instanceof String && ((String) data.get(position)).equals(hintText)){
                main_text.setText((String) data.get(position));
                main_text.setTextColor(ctx.getResources().getColor(R.color.DISABLED_COLOR));
            }
            else if(data.get(position) instanceof BaseDO && ((BaseDO) (data.get(position))).id==-1 &&
                    ((BaseDO) (data.get(position))).hint.equals(hintText)){
                main_text.setText(((BaseDO) (data.get(position))).hint);
                main_text.setTextColor(ctx.getResources().getColor(R.color.DISABLED_COLOR));
            }
            else
                main_text.setTextColor(ctx.getResources().getColor(R.color.LABEL_COLOR));
        }
        return layout;
    }

    @Override
    public boolean isEnabled(int position) {
        // These are the same three placeholder tests as in getCustomView; returning false stops
        // the dropdown from letting the user pick that row.
        if (data.get(position) instanceof ItemDO && (((ItemDO) (data.get(position))).ItemID==-1 || ((ItemDO) (data.get(position))).id==-1)) {
            return false;
        }
        else if(data.get(position) instanceof String && ((String) data.get(position)).equals(hintText)){
            return false;
        }
        else if(data.get(position) instanceof BaseDO && ((BaseDO) (data.get(position))).id==-1 &&
                ((BaseDO) (data.get(position))).hint.equals(hintText)){
            return false;
        }
        return true;
    }

    public ArrayList<?> getArrayList(){
        // The list given to the constructor must be an ArrayList; any other List type throws
        // ClassCastException here.
        return (ArrayList<?>) data;
    }
}
