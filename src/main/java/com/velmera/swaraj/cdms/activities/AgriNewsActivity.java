/*
 * Hosts the agri news listing in a single container. On first creation, onCreate adds
 * AgriNewsListingFragment to mainContainer through addFragment, and backToSalesman leaves for the
 * options menu.
 */
package com.velmera.swaraj.cdms.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.activities.new_options_menu.NewOptionsMenuActivity;
import com.velmera.swaraj.cdms.fragments.AgriNewsListingFragment;
import com.velmera.swaraj.cdms.utils.Utilities;

public class AgriNewsActivity extends AppCompatActivity {

    TextView tvHeader;
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_agri_news);

        // The fragment manager restores the fragment after recreation, so adding it only when
        // there is no saved state avoids a second copy.
        if (savedInstanceState == null) {
            addFragment(R.id.mainContainer,
                    new AgriNewsListingFragment(),
                    "AgriNewsListingFragment", false);
        }
    }

    /**
     * Adds the fragment under its tag when the tag is not null or empty, otherwise untagged, and
     * puts the transaction on the back stack only when asked.
     */
    protected final void addFragment(int container, Fragment fragment, String tag, boolean isBackstack) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();

        if (!Utilities.getInstance(getApplicationContext()).isNullorEmpty(tag)) {
            transaction.add(container, fragment, tag);
        } else {
            transaction.add(container, fragment);
        }

        if (isBackstack) {
            transaction.addToBackStack(tag);
        }
        transaction.commit();
    }

    /**
     * Finishing right after starting the menu keeps this screen out of the back navigation.
     */
    public void backToSalesman(){
        Intent i = new Intent(AgriNewsActivity.this,
                NewOptionsMenuActivity.class);
        startActivity(i);
        finish();
    }
}
