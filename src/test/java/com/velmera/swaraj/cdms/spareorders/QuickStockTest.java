/*
 * One Robolectric test opens quick stock from the home's Quick Search tile and searches for part
 * P3001. The single result row is clicked, and the details screen that opens must show the
 * showroom, branch and total quantities.
 */
package com.velmera.swaraj.cdms.spareorders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.QuickStockActivity;
import com.velmera.swaraj.cdms.activities.QuickStockDetailsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Quick stock of a spare part, from the home's Quick Search tile. */
@RunWith(RobolectricTestRunner.class)
public class QuickStockTest {
    @Test
    public void findsAPartAndShowsItsStock() {
        Activity home = StandIn.signIn(Spares.WMGR);
        Activity screen = Spares.open(home.findViewById(R.id.llQuickSearch));
        assertTrue(screen instanceof QuickStockActivity);
        Spares.search(screen.findViewById(R.id.etPartnumber), "P3001");
        ListView parts = screen.findViewById(R.id.lvSpares);
        Spares.waitRows(parts, 1);
        // The row text carries a "Part No : " prefix before the code.
        assertTrue(StandIn.texts(Spares.row(parts, 0)).contains("Part No : P3001"));
        // StandIn.clickRow clicks the list row, and the details activity it opens is taken with
        // StandIn.next.
        StandIn.clickRow(parts, 0);
        Activity details = StandIn.next();
        assertTrue(details instanceof QuickStockDetailsActivity);
        assertEquals("30", ((TextView) details.findViewById(R.id.tvShowRoomQty)).getText().toString());
        assertEquals("10", ((TextView) details.findViewById(R.id.tvBranchQty)).getText().toString());
        // The total shown must be the showroom quantity plus the branch quantity: 30 + 10 = 40.
        assertEquals("40", ((TextView) details.findViewById(R.id.tvTotalStock)).getText().toString());
    }
}
