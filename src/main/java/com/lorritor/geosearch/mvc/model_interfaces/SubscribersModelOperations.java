/*
 * Declares the subscriber operations of a model, each reporting results through listener arguments
 * and failures through an OnErrorListener. Subscribers are addressed by a long id when reading
 * coordinates or a track or when removing, and by phone when permitting or adding.
 */
package com.lorritor.geosearch.mvc.model_interfaces;

import com.lorritor.geosearch.models.Subscriber;
import com.lorritor.geosearch.models.SubscriberPosition;
import com.lorritor.geosearch.mvc.MVC;

import java.util.ArrayList;

public interface SubscribersModelOperations extends MVC.ModelOperations {

    /**
     * Methods that take an onServiceAvailable listener receive a service-status callback in
     * addition to their data callback; permitSubscriber and addSubscriber take none.
     */
    void getSubscribers(OnSubscribersLoadedListener onSubscribersLoaded, ServiceStatusModelOperations.OnServiceStatusLoadedListener onServiceAvailable, MVC.ModelOperations.OnErrorListener onError);
    void loadCoordinates(long id, CoordinatesListener coordinatesListener, ServiceStatusModelOperations.OnServiceStatusLoadedListener onServiceAvailable, MVC.ModelOperations.OnErrorListener onError);
    void loadTrack(long id, TrackListener trackListener, ServiceStatusModelOperations.OnServiceStatusLoadedListener onServiceAvailable, MVC.ModelOperations.OnErrorListener onError);
    void permitSubscriber(String phone, PermitListener permitListener, MVC.ModelOperations.OnErrorListener onError);
    void addSubscriber(String title, String phone, CreateSubscriberListener createSubscriberListener, MVC.ModelOperations.OnErrorListener onError);
    void removeSubscriber(long subscriberId, OnRemoveSubscriberListener onRemoveSubscriberListener, ServiceStatusModelOperations.OnServiceStatusLoadedListener onServiceAvailable, MVC.ModelOperations.OnErrorListener onError);

    interface OnSubscribersLoadedListener {

        void onSubscribersLoaded(ArrayList<Subscriber> subscribers);
    }

    interface CoordinatesListener {

        void onCoordinatesLoaded(SubscriberPosition position);
    }

    interface TrackListener {

        /**
         * A track arrives as a list of positions, whereas loadCoordinates delivers a single
         * SubscriberPosition.
         */
        void onTrackLoaded(ArrayList<SubscriberPosition> positions);
    }

    interface PermitListener {

        void onPermitted();
    }

    interface CreateSubscriberListener {

        void onSubscriberCreated();
    }

    interface OnRemoveSubscriberListener {

        void onSubscriberRemoved();
    }
}
