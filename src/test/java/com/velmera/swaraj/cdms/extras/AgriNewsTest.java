/*
 * Drives the agriculture news screen under Robolectric. It signs in with one number, taps the
 * home's news tile, and waits for a two-item list with a matching count label. It checks that the
 * server got a news request with LanguageId 1. Choosing the second spinner entry must cut the list
 * to one row, and tapping that row must attach a fragment tagged WebViewFragment.
 */
package com.velmera.swaraj.cdms.extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.AgriNewsActivity;
import com.velmera.swaraj.cdms.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Agriculture news per language, from the home's News tile, over the news base URL. */
@RunWith(RobolectricTestRunner.class)
public class AgriNewsTest {
    @Test
    public void managerReadsNewsAndOpensAnArticle() {
        StubServer server = StandIn.server();
        Activity home = StandIn.signIn("9000000002");
        home.findViewById(R.id.llNews).performClick();
        Activity news = StandIn.next();
        assertTrue(news instanceof AgriNewsActivity);
        RecyclerView list = news.findViewById(R.id.rvGallery);
        // The adapter is polled because the list fills only after the news reply arrives, so an
        // immediate count check could see no adapter or zero items.
        StandIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        assertEquals(news.getString(R.string.ITEM_COUNT, 2), Extras.text(news, R.id.txtCount));
        assertTrue(server.received().stream().anyMatch(r -> r.route.equals("agriapi/news/getagriculturenews") && r.s("LanguageId").equals("1")));

        ((Spinner) news.findViewById(R.id.spLanguage)).setSelection(1);
        StandIn.waitFor(() -> list.getAdapter().getItemCount() == 1);
        // Measure and layout give the RecyclerView a 1000 by 2000 size, so it binds holders for
        // visible positions. Without them findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertTrue(StandIn.texts(row.itemView).contains("Gehun kharid agle hafte se"));
        row.itemView.findViewById(R.id.row).performClick();
        // The fragment may attach after the click returns, so its tag is polled rather than
        // checked once.
        StandIn.waitFor(() -> ((FragmentActivity) news).getSupportFragmentManager().findFragmentByTag("WebViewFragment") != null);
    }
}
