/*
 * Binds each notification to a list row, reusing inflated rows through a ViewHolder kept in the
 * view's tag. Each row shows a highlight and a marker for unseen items, the message, and an "ago"
 * string that getDifferenceInTimes builds from the current time and the notification's date and
 * time. It also shows a date header only on the first row of each run of equal dates, and a model
 * image looked up from the NpccId. refresh swaps the backing list and redraws, and printDifference
 * writes a day, hour, minute and second breakdown of two dates to standard output.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.imageloader.UrlImageViewHelper;
import com.velmera.swaraj.cdms.objects.NotificationDo;
import com.velmera.swaraj.cdms.utils.CalendarUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NotificationsAdapter extends BaseAdapter {

    /**
     * Read by index on every bind and replaced as a whole by refresh.
     */
    private ArrayList<NotificationDo> arrNotification;
    private LayoutInflater inflater;
    private Context mContext;
    /**
     * Shared by all getView calls and reassigned on each one, so it only ever points at the row
     * being bound.
     */
    private ViewHolder holder;

    public NotificationsAdapter(Context mContext, ArrayList<NotificationDo> arrNotification) {
        this.arrNotification = arrNotification;
        this.mContext = mContext;
        inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return arrNotification.size();
    }

    @Override
    public Object getItem(int i) {
        return arrNotification.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means the list has no recycled row to offer, so the layout is
        // inflated once and its views are cached in the tag; recycled rows then skip the
        // findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listitem_notifications, parent, false);
            holder = new ViewHolder();
            holder.ivNew = (ImageView) convertView.findViewById(R.id.ivNew);
            holder.ivTractor = (ImageView) convertView.findViewById(R.id.ivTractor);
            holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
            holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
            holder.tvHead = (TextView) convertView.findViewById(R.id.tvHead);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        try {

            // Only isSeen == 1 counts as read. Both branches set visibility and background because
            // a recycled row still carries the previous row's state.
            if (arrNotification.get(position).isSeen == 1) {
                holder.ivNew.setVisibility(View.INVISIBLE);
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            } else {
                holder.ivNew.setVisibility(View.VISIBLE);
                convertView.setBackgroundColor(mContext.getResources().getColor(R.color.select_notifi));
            }

            holder.tvHead.setVisibility(View.GONE);
            holder.tvDesc.setText(arrNotification.get(position).Message);
            // Date and Time are joined with a space so the text fits the "dd-MM-yyyy HH:mm"
            // pattern that getDifferenceInTimes parses; if either side fails to parse, the time
            // text is empty.
            holder.tvTime.setText("" + getDifferenceInTimes(CalendarUtils.getCurrentDateTime(), arrNotification.get(position).Date + " " + arrNotification.get(position).Time));
            holder.tvHead.setVisibility(View.VISIBLE);
            holder.tvHead.setText(arrNotification.get(position).Date);

            // The header grouping assumes notifications with the same Date sit next to each other,
            // compared ignoring case. Row 0 always keeps its header because it has no row above.
            if (position > 0) {
                if (arrNotification.get(position).Date.equalsIgnoreCase(arrNotification.get(position - 1).Date)) {
                    holder.tvHead.setVisibility(View.GONE);
                } else {
                    holder.tvHead.setVisibility(View.VISIBLE);
                }
            }

            // A null or empty NpccId gets the default icon. Otherwise the model image URL comes
            // from SalesManagerDA and loads with that icon as placeholder and a cache time of
            // 86400000 ms, which is one day.
            if (arrNotification.get(position).NpccId != null && !arrNotification.get(position).NpccId.equalsIgnoreCase("")) {
                String model_imag_url = new SalesManagerDA().getModelImage(arrNotification.get(position).NpccId);
                UrlImageViewHelper.setUrlDrawable(holder.ivTractor, model_imag_url, R.mipmap.notification_icon, 86400000L);
            } else {
                holder.ivTractor.setImageResource(R.mipmap.notification_icon);
            }

        } catch (Exception ex) {
            // Any failure while binding leaves the row partly filled, but it is still returned.
            ex.printStackTrace();
        }

        return convertView;
    }

    /**
     * Parses both strings with "dd-MM-yyyy HH:mm" and subtracts the start from today. It splits
     * the difference into whole days, hours and minutes by successive division and remainder,
     * dropping seconds. Example: 93,900,000 ms gives 1 day, 7,500,000 ms left, which is 2 hours
     * with 300,000 ms left, which is 5 minutes, so the result is "1 Days 2 Hours and 5 Mins Ago ".
     * A start later than today gives a negative difference, no part above zero, and " Moments Ago
     * ".
     */
    public String getDifferenceInTimes(String todayDate, String dtStart) {

        String message = "";
        try {
            SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            Date d1 = format.parse(todayDate);
            Date d2 = format.parse(dtStart);
            long different = d1.getTime() - d2.getTime();
            long secondsInMilli = 1000;
            long minutesInMilli = secondsInMilli * 60;
            long hoursInMilli = minutesInMilli * 60;
            long daysInMilli = hoursInMilli * 24;
            long elapsedDays = different / daysInMilli;
            different = different % daysInMilli;
            long elapsedHours = different / hoursInMilli;
            different = different % hoursInMilli;
            long elapsedMinutes = different / minutesInMilli;
            different = different % minutesInMilli;

            // The nested branches leave out any part that is zero, and every message ends with a
            // trailing space.
            if (elapsedDays > 0) {
                if (elapsedHours > 0) {
                    if (elapsedMinutes > 0) {
                        message = elapsedDays + " Days " + elapsedHours + " Hours and " + elapsedMinutes + " Mins Ago ";
                    } else {
                        message = elapsedDays + " Days " + elapsedHours + " Hours Ago ";
                    }
                } else {
                    if (elapsedMinutes > 0) {
                        message = elapsedDays + " Days " + elapsedMinutes + " Mins Ago ";
                    } else {
                        message = elapsedDays + " Days Ago ";
                    }
                }
            } else {
                if (elapsedHours > 0) {
                    if (elapsedMinutes > 0) {
                        message = elapsedHours + " Hours and " + elapsedMinutes + " Mins Ago ";
                    } else {
                        message = elapsedHours + " Hours Ago ";
                    }
                } else {
                    if (elapsedMinutes > 0) {
                        message = elapsedMinutes + " Mins Ago ";
                    } else {
                        message = " Moments Ago ";
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return message;
    }

    public static class ViewHolder {
        ImageView ivNew;
        ImageView ivTractor;
        TextView tvDesc;
        TextView tvTime;
        TextView tvHead;
    }

    /**
     * Keeps the given list reference rather than a copy.
     */
    public void refresh(ArrayList<NotificationDo> arrNotification) {
        this.arrNotification = arrNotification;
        notifyDataSetChanged();
    }

    /**
     * Uses the same breakdown as getDifferenceInTimes, but takes end minus start and also keeps
     * whole seconds.
     */
    public void printDifference(Date startDate, Date endDate) {
        //milliseconds
        long different = endDate.getTime() - startDate.getTime();
        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);
        long secondsInMilli = 1000;
        long minutesInMilli = secondsInMilli * 60;
        long hoursInMilli = minutesInMilli * 60;
        long daysInMilli = hoursInMilli * 24;
        long elapsedDays = different / daysInMilli;
        different = different % daysInMilli;
        long elapsedHours = different / hoursInMilli;
        different = different % hoursInMilli;
        long elapsedMinutes = different / minutesInMilli;
        different = different % minutesInMilli;
        long elapsedSeconds = different / secondsInMilli;
        System.out.printf(
                "%d days, %d! hours, %d minutes, %d seconds%n",
                elapsedDays,
                elapsedHours, elapsedMinutes, elapsedSeconds);
    }
}
