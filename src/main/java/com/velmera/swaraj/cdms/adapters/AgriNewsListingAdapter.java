/*
 * Binds a list of AgriNewsModel into RecyclerView cards that show title, creation date and an
 * image. The context, the Utilities instance and the activity's FragmentManager are captured in
 * onCreateViewHolder, so binding relies on a view holder having been created first, and the
 * context must be an AppCompatActivity. A tap on a row is passed, with its current adapter
 * position, to the fragment in mainContainer when that fragment is an AgriNewsListingFragment.
 */
package com.velmera.swaraj.cdms.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.fragments.AgriNewsListingFragment;
import com.velmera.swaraj.cdms.models.AgriNewsModel;
import com.velmera.swaraj.cdms.utils.PicassoTrustAll;
import com.velmera.swaraj.cdms.utils.Utilities;

import java.util.List;

public class AgriNewsListingAdapter extends RecyclerView.Adapter<AgriNewsListingAdapter.viewHolder> {

    private List<AgriNewsModel> items;
    private FragmentManager fm;
    private Context ctx;
    private Fragment frag = null;
    private Utilities utilities;

    public class viewHolder extends RecyclerView.ViewHolder {
        TextView txtNewsTitle, txtDate;
        ImageView imgTractor;
        CardView row;

        public viewHolder(View itemView) {
            super(itemView);
            txtNewsTitle = itemView.findViewById(R.id.txtNewsTitle);
            txtDate = itemView.findViewById(R.id.txtDate);
            imgTractor = itemView.findViewById(R.id.imgTractor);
            row = itemView.findViewById(R.id.row);
        }
    }

    public AgriNewsListingAdapter(List<AgriNewsModel> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // These three fields are set again each time a holder is created; the cast below fails if
        // the parent's context is not an AppCompatActivity.
        ctx = parent.getContext();
        utilities = Utilities.getInstance(ctx);
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_agri_news, parent, false);
        fm = ((AppCompatActivity) ctx).getSupportFragmentManager();
        return new viewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull final viewHolder holder, int position) {
        // Looked up again on every bind and kept in a shared field; click listeners read the field
        // when tapped, so they use the most recent lookup.
        frag = fm.findFragmentById(R.id.mainContainer);
        AgriNewsModel agriNewsModel = items.get(position);

        holder.txtNewsTitle.setText(agriNewsModel.getTitle());
        holder.txtDate.setText(agriNewsModel.getCreatedOn());

        // An empty image name skips loading and sets the placeholder directly. Otherwise the same
        // placeholder shows while loading and if the load fails.
        if (!utilities.isEmptyString(agriNewsModel.getImageName())) {
            PicassoTrustAll.getInstance(ctx)
                    .load(agriNewsModel.getImageName())
                    .transform(utilities.getTransformation(holder.imgTractor))
                    .placeholder(R.drawable.ic_crop_placeholder)
                    .error(R.drawable.ic_crop_placeholder)
                    .into(holder.imgTractor);
        } else {
            holder.imgTractor.setImageResource(R.drawable.ic_crop_placeholder);
        }

        // getAdapterPosition is read at click time, so it reflects moves since binding; it can be
        // RecyclerView.NO_POSITION (-1) while the item is being removed.
        holder.row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (frag instanceof AgriNewsListingFragment) {
                    ((AgriNewsListingFragment) frag).onRowClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
