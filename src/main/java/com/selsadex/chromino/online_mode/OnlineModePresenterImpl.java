/*
 * Presenter that forwards lifecycle and sign-off calls to its own session interactor and passes
 * sign-out events from the shared event bus to the view. Events reach the view only between
 * onCreate, which registers on the bus, and onDestroy, which unregisters and drops the view.
 */
package com.selsadex.chromino.online_mode;

import com.selsadex.chromino.lib.EventBus;
import com.selsadex.chromino.lib.GreenRobotEventBus;
import com.selsadex.chromino.session.SessionInteractor;
import com.selsadex.chromino.session.SessionInteractorImpl;
import com.selsadex.chromino.session.events.SignOutEvent;

import org.greenrobot.eventbus.Subscribe;

public class OnlineModePresenterImpl implements OnlineModePresenter {

    static final String TAG = OnlineModePresenterImpl.class.getSimpleName();
    private OnlineModeView view;
    private EventBus eventBus;
    private SessionInteractor sessionInteractor;

    /**
     * The bus is a shared singleton, but each presenter builds its own interactor.
     */
    public OnlineModePresenterImpl(OnlineModeView view)
    {
        this.view = view;
        this.eventBus = GreenRobotEventBus.getInstance();
        this.sessionInteractor = new SessionInteractorImpl();
    }

    @Override
    public void onPause()
    {
        sessionInteractor.onPause();
    }

    @Override
    public void onResume()
    {
        sessionInteractor.onResume();
    }

    @Override
    public void onCreate()
    {
        eventBus.register(this);
    }

    @Override
    public void onDestroy()
    {
        // Unregistering stops further deliveries, and the handler's null check still guards any
        // call made after view is cleared.
        eventBus.unregister(this);
        view = null;
    }

    @Override
    public void signOff()
    {
        // Pauses the interactor before signing off, the same call that onPause makes.
        sessionInteractor.onPause();
        sessionInteractor.signOff();
    }

    @Override
    public void signOut()
    {
        sessionInteractor.signOut();
    }

    @Override
    @Subscribe
    public void onEventMainThread(SignOutEvent event)
    {
        // Only event type 0 is handled; every other type is ignored.
        switch(event.getEventType())
        {
            // sesión cerrada
            case 0:
                if(view != null)
                {
                    view.onSignOut();
                }
                break;
        }
    }
}
