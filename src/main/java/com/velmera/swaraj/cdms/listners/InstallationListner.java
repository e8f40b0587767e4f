/*
 * Declares one callback that passes a list of InstallerDO objects to its implementer.
 */
package com.velmera.swaraj.cdms.listners;

import com.velmera.swaraj.cdms.objects.InstallerDO;

import java.util.ArrayList;

/**
 * Receives the filtered installation list.
 */
public interface InstallationListner {
    void UpdateInstallationArray(ArrayList<InstallerDO> arrInstallers);
}
