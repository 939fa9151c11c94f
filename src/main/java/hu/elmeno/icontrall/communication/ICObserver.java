/*
 * Singleton that hands server replies to UI and device listeners, keeping one ArrayList per kind
 * of reply. Listeners join through the add methods, the setters or the live lists returned by the
 * getters. ConnectionManager calls the package-private notifiers as frames arrive, and each
 * notifier walks its list in registration order, calling every listener on the caller's thread.
 * The event, presence and message-history members and the device, room and profile setters hold
 * the instance lock; the others take no lock. A setter stores the given list itself and replaces
 * all earlier registrations.
 */
package hu.elmeno.icontrall.communication;

import hu.elmeno.icontrall.devices.Device;

import java.util.ArrayList;
import java.util.List;

/*
 * Observer for server replies. Clients register themselves in the matching list and
 * every registered client of a type is notified when a reply of that type arrives.
 */
public class ICObserver {

    /**
     * Created lazily by getInstance.
     */
    private static ICObserver mICObserver;
    /**
     * Every list starts empty in the constructor, so a notifier with nothing registered simply
     * does nothing.
     */
    private ArrayList<ICDeviceListProtocol> deviceListObjects;
    private ArrayList<ICRoomListProtocol> roomListObjects;
    private ArrayList<ICProfileListProtocol> profileListObjects;
    private ArrayList<CellMessageHistoryInterface> activityCellRefreshObjects;
    private ArrayList<ICElfisLearningProtocol> elfisObjects;
    private ArrayList<ICDoyaLearningProtocol> doyaObjects;
    private ArrayList<ICEventListProtocol> eventListObjects;
    private ArrayList<ICPresenceQueryProtocol> presenceObjects;
    private ArrayList<ICPresenceListProtocol> presenceListObjects;
    private ArrayList<ICNgbsDeviceAddedProtocol> ngbsAddedObjects;



    public interface ICMessageHistoryProtocol {
        void messageHistoryAnswer(SocketOutput_MessageHistory smh);
    }
    public interface ICDeviceListProtocol {
        void deviceListArrived();
    }
    public interface ICRoomListProtocol {
        void roomListArrived();
    }
    public interface ICProfileListProtocol {
        void profileListArrived();
    }
    /**
     * Listeners of this type receive each RADIO message after every device in the Session list has
     * had it.
     */
    public interface CellMessageHistoryInterface {
        void messageHistoryAnswer(SocketOutput_MessageHistory smh);
    }
    public interface ICElfisLearningProtocol {
        void elfisLearningDone(SocketOutput socketOutput);
    }
    public interface ICDoyaLearningProtocol {
        void doyaLearningDone(SocketOutput socketOutput);
    }
    public interface ICEventListProtocol {
        void eventListArrived(SocketOutput socketOutput);
    }
    public interface ICPresenceQueryProtocol {
        void presenceSettingsArrived(SocketOutput socketOutput);
    }
    public interface ICPresenceListProtocol {
        void presenceListArrived(SocketOutput socketOutput);
    }
    public interface ICNgbsDeviceAddedProtocol {
        void ngbsDeviceAdded(SocketOutput socketOutput);
    }

    private ICObserver () {
        deviceListObjects = new ArrayList<>();
        roomListObjects = new ArrayList<>();
        profileListObjects = new ArrayList<>();
        activityCellRefreshObjects = new ArrayList<>();
        elfisObjects = new ArrayList<>();
        doyaObjects = new ArrayList<>();
        eventListObjects = new ArrayList<>();
        presenceObjects = new ArrayList<>();
        presenceListObjects = new ArrayList<>();
        ngbsAddedObjects = new ArrayList<>();
    }

    public static ICObserver getInstance() {
        if (mICObserver ==  null) {
            mICObserver = new ICObserver();
        }
        return mICObserver;
    }

    /**
     * Returns the live list, so changes made through it register or remove listeners directly.
     */
    public List<ICDeviceListProtocol> getDeviceListObjects() {
        return deviceListObjects;
    }

    public synchronized void setDeviceListObjects(ArrayList<ICDeviceListProtocol> deviceListObjects) {
        this.deviceListObjects = deviceListObjects;
    }

    public  ArrayList<ICRoomListProtocol> getRoomListObjects() {
        return roomListObjects;
    }

    /**
     * Unlike the other setters, this one notifies the new room listeners at once.
     */
    public synchronized void setRoomListObjects(ArrayList<ICRoomListProtocol> roomListObjects) {
        this.roomListObjects = roomListObjects;
        roomListRefresh();
    }

    public ArrayList<ICProfileListProtocol> getProfileListObjects() {
        return profileListObjects;
    }

    public synchronized void setProfileListObjects(ArrayList<ICProfileListProtocol> profileListObjects) {
        this.profileListObjects = profileListObjects;
    }

    public ArrayList<CellMessageHistoryInterface> getActivityCellRefreshObjects() {
        return activityCellRefreshObjects;
    }

    public void setActivityCellRefreshObjects(ArrayList<CellMessageHistoryInterface> activityCellRefreshObjects) {
        this.activityCellRefreshObjects = activityCellRefreshObjects;
    }
    
    /**
     * There is no duplicate check: an object added twice is called twice, and each remove takes
     * out one occurrence.
     */
    public void addCellRefreshObjects(CellMessageHistoryInterface cmhi) {
        this.activityCellRefreshObjects.add(cmhi);
    }
    
    public void removeCellRefreshObjects(CellMessageHistoryInterface cmhi) {
        this.activityCellRefreshObjects.remove(cmhi);
    }

    public ArrayList<ICElfisLearningProtocol> getElfisObjects() {
        return elfisObjects;
    }

    public void setElfisObjects(ArrayList<ICElfisLearningProtocol> elfisObjects) {
        this.elfisObjects = elfisObjects;
    }

    public ArrayList<ICDoyaLearningProtocol> getDoyaObjects() {
        return doyaObjects;
    }

    public void setDoyaObjects(ArrayList<ICDoyaLearningProtocol> doyaObjects) {
        this.doyaObjects = doyaObjects;
    }


    /**
     * Like addCellRefreshObjects, this does not check for duplicates.
     */
    public void addDeviceListObject(ICDeviceListProtocol deviceList) {
        this.deviceListObjects.add(deviceList);
    }

    public synchronized ArrayList<ICEventListProtocol> getEventListObjects() {
        return eventListObjects;
    }

    public synchronized void setEventListObjects(ArrayList<ICEventListProtocol> eventListObjects) {
        this.eventListObjects = eventListObjects;
    }

    public synchronized void addEventListObjects(ICEventListProtocol eventListObjects) {
        this.eventListObjects.add(eventListObjects);
    }
    public synchronized void removeEventListObjects(ICEventListProtocol eventListObjects) {
        this.eventListObjects.remove(eventListObjects);
    }
    //PRESENCE
    public synchronized void addPresenceObject(ICPresenceQueryProtocol presenceQueryProtocol) {
        this.presenceObjects.add(presenceQueryProtocol);
    }
    public synchronized void removePresenceObjects(ICPresenceQueryProtocol presenceQueryProtocol) {
        this.presenceObjects.remove(presenceQueryProtocol);
    }
    public synchronized void addPresenceListObject(ICPresenceListProtocol presenceListProtocol) {
        this.presenceListObjects.add(presenceListProtocol);
    }
    public synchronized void removePresenceListObjects(ICPresenceListProtocol presenceListProtocol) {
        this.presenceListObjects.remove(presenceListProtocol);
    }


    /**
     * This class has no add method for this list, so listeners are registered by adding them to
     * the returned list.
     */
    public ArrayList<ICNgbsDeviceAddedProtocol> getNgbsAddedObjects() {
        return ngbsAddedObjects;
    }

    // updaters
    public void deviceListRefresh() {
        for (ICDeviceListProtocol dlp : deviceListObjects) {
            dlp.deviceListArrived();
        }
    }

    /**
     * Called by ConnectionManager after Session has the new rooms, and by setRoomListObjects.
     */
    void roomListRefresh() {
        for (ICRoomListProtocol rlp : roomListObjects) {
            rlp.roomListArrived();
        }
    }

    void profileListRefresh() {
        for (ICProfileListProtocol plp : profileListObjects) {
            plp.profileListArrived();
        }
    }

    void elfisLearningDone(SocketOutput socketOutput) {
        for (ICElfisLearningProtocol elp : elfisObjects) {
            elp.elfisLearningDone(socketOutput);
        }
    }

    void doyaLearningDone(SocketOutput socketOutput) {
        for (ICDoyaLearningProtocol dlp : doyaObjects) {
            dlp.doyaLearningDone(socketOutput);
        }
    }

    synchronized void eventsListDone(SocketOutput socketOutput) {
        // A listener must not add or remove itself from inside its callback; the for-each iterator
        // would then throw ConcurrentModificationException.
        for (ICEventListProtocol eventListProtocol : eventListObjects) {
            eventListProtocol.eventListArrived(socketOutput);
        }
    }

    synchronized void presenceStateArrived(SocketOutput socketOutput) {
        for (ICPresenceQueryProtocol prpq : presenceObjects) {
            prpq.presenceSettingsArrived(socketOutput);
        }
    }

    synchronized void presenceListArrived(SocketOutput socketOutput) {
        for (ICPresenceListProtocol plpl : presenceListObjects) {
            plpl.presenceListArrived(socketOutput);
        }
    }

    void ngbsDeviceAdded(SocketOutput socketOutput) {
        for (ICNgbsDeviceAddedProtocol ndap : ngbsAddedObjects) {
            ndap.ngbsDeviceAdded(socketOutput);
        }
    }


    /**
     * Devices from the Session list are notified before registered cells; like the event and
     * presence notifiers, this one is synchronized.
     */
    synchronized void messageHistoryArrived(SocketOutput_MessageHistory messageHistory) {
        //1.) the devices receive them
        for (Device d : Session.getInstance().getDeviceList()) {
            d.messageHistoryAnswer(messageHistory);
        }
        //2.) the registered cells receive them
        for (CellMessageHistoryInterface cmh : activityCellRefreshObjects) {
            cmh.messageHistoryAnswer(messageHistory);
        }
    }
}
