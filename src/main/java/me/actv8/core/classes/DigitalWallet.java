/*
 * Keeps a user's wallet as two parallel lists, full offers and their light forms, which every
 * mutator keeps in step by pairing each offer with its getOfferInfoLight() result. updateWallet
 * replaces the whole contents from another wallet of the same user object and source, while
 * addItem and deleteItem change one offer, matching by equals and then by offer id. Each change
 * that lands calls notifyWalletChanged, which hands the source, the change count and the changed
 * offers to every registered listener.
 */
package me.actv8.core.classes;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import me.actv8.core.util.CLog;

/**
 * Holds the offers of a user's wallet and notifies listeners of changes
 */
public class DigitalWallet {

    /**
     * Appends to the class tag the line number read from the frame at index 3 of the current
     * thread's stack trace, which ties each log entry to the position of its caller.
     */
    private static String TAG() {
        return TAG
                + DigitalOfferLight.decodeString("")
                + Thread.currentThread().getStackTrace()[3].getLineNumber();
    }

    private static final String TAG = DigitalWallet.class.getSimpleName();
    public List<DigitalOffer> offers;
    public List<DigitalOfferLight> offersLight;

    private User user;
    private String walletTime = DigitalOfferLight.decodeString("");
    private String source;

    public User getUser() {
        return user;
    }

    public List<DigitalOffer> getWalletList() {
        return offers;
    }

    public DigitalWallet(String source, User user) {
        this.user = user;
        this.source = source;
        this.offers = new ArrayList<>();
        this.offersLight = new ArrayList<>();
    }

    /**
     * Linear scan returning the first offer whose id equals the given id, or null; id must be
     * non-null because equals is called on it.
     */
    private DigitalOffer findOffer(String id) {
        Iterator<DigitalOffer> itrW = offers.iterator();
        while (itrW.hasNext()) {
            DigitalOffer offer = itrW.next();

            if (id.equals(offer.getOfferId()))
                return offer;
        }
        return null;
    }

    private List<DigitalOffer> walletChanges;

    /**
     * The user check compares references, not equals, so an equal but distinct User object still
     * throws. When sources differ, nothing changes and no listener is told.
     */
    public void updateWallet(DigitalWallet newWallet) throws Exception {
        if (user != newWallet.user)
            throw new Exception(
                    DigitalOfferLight.decodeString("")
                            + user + DigitalOfferLight.decodeString("")
                            + user + "");

        if (walletChanges == null)
            walletChanges = new ArrayList<>();

        // The list is reused across calls, so it must be emptied before collecting this update's
        // offers.
        walletChanges.clear();

        if(source.equals(newWallet.getSource())){
            for(DigitalOffer offer: newWallet.offers){
                try {
                    DigitalOffer tmpOffer = findOffer(offer.getOfferId());
                    if (tmpOffer != null){
                        offers.remove(tmpOffer);
                        offersLight.remove(tmpOffer.getOfferInfoLight());
                    }
                    walletChanges.add(offer);
                } catch (Exception e) {
                    CLog.e(DigitalOfferLight.decodeString(""),
                            Log.getStackTraceString(e));
                    throw e;
                }
            }

            // Because both lists are cleared and rebuilt from walletChanges, the wallet ends up
            // holding exactly newWallet's offers in newWallet's order; e.g. old {A,B} updated with
            // {B',C} becomes {B',C}, and A is dropped without being reported.
            offers.clear();
            offersLight.clear();

            for(DigitalOffer offer:walletChanges){
                offers.add(offer);
                offersLight.add(offer.getOfferInfoLight());
            }

            // Listeners get the full new list as changes, so size equals the new wallet size.
            notifyWalletChanged(walletChanges);
        }

    }

    public String getWalletTime() {
        return walletTime;
    }

    public int getWalletSize() {
        return offers.size();
    }

    public DigitalOffer getWalletItem(int idx)
            throws IndexOutOfBoundsException {
        DigitalOffer offer = null;

        // An index at or past the end yields null, while a negative index reaches get, which
        // throws; that exception is logged and rethrown.
        if (idx >= offers.size())
            return null;

        try {
            offer = offers.get(idx);
        } catch (IndexOutOfBoundsException e){
            CLog.e(TAG(), e.getMessage());
            throw e;
        }

        return offer;
    }

    /**
     *  Wallet Listener Logic
     */

    public interface WalletListener {
        void onWalletChanged(String source, int size, List<DigitalOffer> changes);
    }

    /**
     * Created lazily on the first add; being a set, a listener added twice is kept and notified
     * once, in no fixed order.
     */
    private Set<WalletListener> mWalletListener;

    public void addOnWalletChangedListener(WalletListener listener) {
        if (mWalletListener == null)
            mWalletListener = new HashSet<>();
        mWalletListener.add(listener);
    }

    public void removeOnWalletChangedListener(WalletListener listener) {
        if (mWalletListener == null)
            return;
        mWalletListener.remove(listener);
    }

    private void notifyWalletChanged(List<DigitalOffer> changes) {
        if (mWalletListener != null) {
            int size = changes.size();
            Iterator<WalletListener> itrListener = mWalletListener.iterator();
            while (itrListener.hasNext()) {
                WalletListener listener = itrListener.next();
                listener.onWalletChanged(source, size, changes);
            }
        }
    }

    public List<DigitalOfferLight> getLightList() {
        return offersLight;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
    
    public void clearWallet(){
        if (offers != null)
            offers.clear();
        
        if (offersLight != null)
            offersLight.clear();
    }

    public void deleteItem(DigitalOffer offer) {
        CLog.i(TAG,
                DigitalOfferLight.decodeString("")
                        + offer.getOfferId());

        // Falls back to an id match when the offer is not found by equals; if no id matches, the
        // method returns without notifying.
        if (!offers.contains(offer)) {
            DigitalOffer todelete = null;
            for (DigitalOffer mOffer : offers) {
                if (mOffer.getOfferId().equals(offer.getOfferId())) {
                    todelete = mOffer;
                    break;
                }
            }

            if (todelete == null)
                return;
            
            offers.remove(todelete);
            offersLight.remove(todelete.getOfferInfoLight());
        } else {
            offers.remove(offer);
            offersLight.remove(offer.getOfferInfoLight());
        }

        // Listeners receive the offer passed in, which may be a different object from the one
        // removed.
        notifyWalletChanged(Collections.singletonList(offer));
    }

    public void addItem(DigitalOffer offer) {

        // An offer equal to, or sharing an id with, one already held is ignored and triggers no
        // notification.
        if (offers.contains(offer))
            return;

        boolean toadd = true;
        for(DigitalOffer mOffer:offers){
            if(mOffer.getOfferId().equals(offer.getOfferId())){
                toadd  = false;
                break;
            }
        }

        if(!toadd)
            return;

        offers.add(offer);
        offersLight.add(offer.getOfferInfoLight());

        notifyWalletChanged(Collections.singletonList(offer));
    }


}
