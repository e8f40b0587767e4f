/*
 * Searches the dealer's stock from the Quick Search tile, by tractor model or by chassis number. A
 * search with neither is refused by the screen. A model search sends ModelId to
 * service/tractorquickstock and lists each tractor with where it is. An unknown chassis shows the
 * server's message in an alert.
 */
package com.velmera.swaraj.cdms.followups;

import static com.velmera.swaraj.cdms.followups.Followups.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.velmera.swaraj.cdms.R;
import com.velmera.swaraj.cdms.StandIn;
import com.velmera.swaraj.cdms.activities.TractorQuickStockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Where the dealer's tractors of a model are (showroom, branch, delivered), from the Quick Search tile. */
@RunWith(RobolectricTestRunner.class)
public class TractorQuickStockTest {

    @Test
    public void stockOfAModelShowsWhereEachTractorIs() {
        Activity screen = open(R.id.llQuickSearch, 0);
        assertTrue(screen instanceof TractorQuickStockActivity);
        int shown = mark();
        screen.findViewById(R.id.ivSearchTractor).performClick();
        assertEquals(screen.getString(R.string.text_selectmodelorchassis), alertAfter(shown));

        shown = mark();
        screen.findViewById(R.id.tvTractorModel).performClick();
        ListView models = dialogAfter(shown, R.id.lvInstModel).findViewById(R.id.lvInstModel);
        // Scans the model dialog's rows and stops at the first that shows "VT-30"; e.g. rows
        // "VT-25", "VT-30" give index 1, and no match leaves -1.
        int vt30 = -1;
        for (int i = 0; i < models.getCount() && vt30 < 0; i++) {
            vt30 = StandIn.texts(models.getAdapter().getView(i, null, models)).contains("VT-30") ? i : -1;
        }
        StandIn.clickRow(models, vt30);
        screen.findViewById(R.id.ivSearchTractor).performClick();
        ListView stock = screen.findViewById(R.id.lvQuickStock);
        // The adapter may be null until the reply arrives; three tractors of this model are
        // expected.
        StandIn.waitFor(() -> stock.getAdapter() != null && stock.getAdapter().getCount() == 3);
        assertTrue(row(stock, 0).containsAll(List.of("VTC30A1001", "In Showroom - Main showroom")));
        assertTrue(row(stock, 1).containsAll(List.of("VTC30A1002", "Manjit Kaur")));
        // The chosen model goes to the server as the string "11" in ModelId.
        assertEquals("11", server.received().stream().filter(r -> r.route.equals("service/tractorquickstock")).findFirst().get().s("ModelId"));
    }

    @Test
    public void unknownChassisShowsTheServersMessage() {
        Activity screen = open(R.id.llQuickSearch, 0);
        StandIn.type(screen, R.id.etChassisNumber, "NOSUCH9");
        int shown = mark();
        screen.findViewById(R.id.ivSearchTractor).performClick();
        assertEquals("No stock found", alertAfter(shown));
    }
}
