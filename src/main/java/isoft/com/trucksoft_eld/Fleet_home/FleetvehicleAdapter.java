package isoft.com.trucksoft_eld.Fleet_home;

import isoft.com.trucksoft_eld.Eld_mapnew.Vehicle_model;

/**
 * Holds the listener of the fleet vehicle list (Fleetvch_receyadap): a tapped row's vehicle goes
 * to onContactSelected.
 */
public class FleetvehicleAdapter {
    public interface ContactsAdapterListener {
        void onContactSelected(Vehicle_model contact);
    }
}
