/*
 * Checks that a masters sync and a transactions sync, fetched through CommonBL with StandIn.call,
 * can be stored through the DAOs and read back, and that an error reply reaches the caller as an
 * error Response. setUp resets the server to its seed data and copies the bundled database again
 * before each test, so the tests share no stored state. Response.data is cast to its parser result
 * only after isError is asserted false; on an error, data is the message String, which the
 * assertion message shows.
 */
package com.velmera.swaraj.cdms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.velmera.swaraj.cdms.dataaccesslayer.SalesManagerDA;
import com.velmera.swaraj.cdms.dataaccesslayer.SalesmanDA;
import com.velmera.swaraj.cdms.objects.DistrictsDO;
import com.velmera.swaraj.cdms.objects.InstModelDO;
import com.velmera.swaraj.cdms.objects.LeadsDO;
import com.velmera.swaraj.cdms.objects.MasterDo;
import com.velmera.swaraj.cdms.objects.TransactionsDO;
import com.velmera.swaraj.cdms.objects.VillageDO;
import com.velmera.swaraj.cdms.webaccess.Response;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The non-UI core: a masters and a transactions sync through CommonBL, stored and read back through the DAOs. */
@RunWith(RobolectricTestRunner.class)
public class CoreSyncTest {
    /**
     * DEALER, COMPANY and SALESMAN_USER go with each sync request; SALESMAN is the id getMyLeads
     * filters the stored leads by.
     */
    private static final int DEALER = 1001, COMPANY = 1, SALESMAN_USER = 101, SALESMAN = 501;

    @Before
    public void setUp() throws Exception {
        // server() must run first, so the app's URLs point at the server before the config copies
        // the base URL.
        StandIn.server();
        StandIn.freshDatabase();
    }

    @Test
    public void mastersAndTransactionsAreStoredAndReadBack() throws Exception {
        Response masters = StandIn.call(bl -> bl.getMasters("", DEALER, COMPANY, SALESMAN_USER));
        assertFalse(String.valueOf(masters.data), masters.isError);
        // The reads below query only the local database, so the masters must be inserted first.
        new SalesmanDA().insertMasters((MasterDo) masters.data);

        assertTrue(names(new SalesmanDA().getAllModels()).contains("VT-30"));
        // The state id 3 and tehsil id 401 must match the server's seed data.
        ArrayList<DistrictsDO> districts = new SalesmanDA().getAllStateDistricts(3);
        assertTrue(districts.stream().anyMatch(d -> "Mohali".equals(d.Name)));
        ArrayList<VillageDO> villages = new SalesmanDA().getAllVillagesByTehsil(401);
        assertTrue(villages.stream().anyMatch(v -> "Badala".equals(v.Name)));

        Response transactions = StandIn.call(bl -> bl.getTransactions("", DEALER, COMPANY, SALESMAN_USER));
        assertFalse(String.valueOf(transactions.data), transactions.isError);
        TransactionsDO sync = (TransactionsDO) transactions.data;
        new SalesmanDA().insertTransactions(sync.arrLeadsDOs);
        new SalesManagerDA().insertNotifications(sync.arrNotificationDos);

        ArrayList<LeadsDO> leads = new SalesmanDA().getMyLeads(SALESMAN);
        // Equal counts mean every lead in the reply was stored under SALESMAN.
        assertEquals(sync.arrLeadsDOs.size(), leads.size());
        assertTrue(leads.stream().anyMatch(l -> "Balwinder Singh".equals(l.customerName)));
    }

    @Test
    public void anErrorReplyComesBackAsAnErrorResponse() throws Exception {
        Response otp = StandIn.call(bl -> bl.getOtp("9123456789"));
        assertTrue(otp.isError);
        // The server's message comes back unchanged as data.
        assertEquals("Mobile number 9123456789 is not registered", otp.data);
    }

    private static ArrayList<String> names(ArrayList<InstModelDO> models) {
        ArrayList<String> names = new ArrayList<>();
        for (InstModelDO model : models) {
            names.add(model.ModelName);
        }
        return names;
    }
}
