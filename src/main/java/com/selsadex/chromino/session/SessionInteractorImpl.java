/*
 * Passes the current session user's key to a SessionRepositoryImpl created in the constructor for
 * presence, sign-off and sign-out, and reads the signed-in email back from it. Every key-based
 * call reads Session.getUser() without a null check, so a user must be in the session before any
 * of them runs.
 */
package com.selsadex.chromino.session;

import com.selsadex.chromino.entities.Session;

public class SessionInteractorImpl implements SessionInteractor {

    SessionRepository sessionRepository;

    public SessionInteractorImpl() {
        sessionRepository = new SessionRepositoryImpl();
    }

    /**
     * Marks the user offline when the screen pauses; onResume sets the user back to online.
     */
    @Override
    public void onPause() {
        if (sessionRepository !=null)
            sessionRepository.setStatus(Session.getUser().getKey(), false);
    }

    @Override
    public void onResume() {
        if (sessionRepository !=null)
            sessionRepository.setStatus(Session.getUser().getKey(), true);
    }

    @Override
    public void signOff() {
        if (sessionRepository !=null)
            sessionRepository.signOff(Session.getUser().getKey());
    }

    @Override
    public void signOut() {
        if (sessionRepository !=null)
            sessionRepository.signOut(Session.getUser().getKey());
    }

    @Override
    public String getCurrentUserEmail() {
        String currentUserEmail = null;
        if (sessionRepository !=null)
            currentUserEmail = sessionRepository.getCurrentUserEmail();
        return currentUserEmail;
    }

    @Override
    public void changeAlias(String newalias) {
        if (sessionRepository !=null) {
        }
    }

}
