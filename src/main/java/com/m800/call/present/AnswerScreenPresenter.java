/*
 * Presents an incoming call before it is answered: the user can answer with voice, answer with the
 * session's current media, or reject. Shared behaviour is delegated to a wrapped CallPresenter.
 * Its own listener reacts to every session state change by calling synchronizeState, which first
 * syncs the delegate and then updates this screen. release must be called to detach the listener
 * from the session.
 */
package com.m800.call.present;

import android.content.Context;
import android.util.Log;

import com.m800.call.BaseCallSessionListener;
import com.m800.sdk.call.IM800CallSession;

/**
 * Each view-facing step runs after the session call it reflects, so the screen changes only once
 * the session has been told.
 */
public class AnswerScreenPresenter implements BaseCallPresenter
{
    private static final String TAG = "AnswerScreenPresenter";
    
    public interface AnswerView extends CallViewBase
    {
        void enableAcceptVideoCallButton(boolean enabled);
        
        void gotoCallScreen();
    }
    
    private IM800CallSession session;
    private AnswerView view;
    private BaseCallPresenter presenter;
    
    /**
     * One listener instance is created per presenter, so release can remove the same object that
     * the constructor added.
     */
    private SessionListener sessionListener = new SessionListener();
    
    public AnswerScreenPresenter(Context paramContext, IM800CallSession session, AnswerView view)
    {
        this.presenter = new CallPresenter(paramContext, session, view);
        
        this.view = view;
        this.session = session;
        
        // Registration happens in the constructor, so every state change after construction
        // reaches synchronizeState.
        session.addCallSessionListener(sessionListener);
    }
    
    public void answerVideoCall()
    {
        Log.d(TAG, "User answered audio call " + session.getCallID());
        // Answers with whatever media set the session already holds; unlike answerVoiceCall,
        // nothing is narrowed first.
        session.answer();
        view.gotoCallScreen();
    }
    
    public void answerVoiceCall()
    {
        Log.d(TAG, "User answered audio call " + session.getCallID());
        // The media must be narrowed to audio before answer, so the call is accepted as voice only
        // even if video was offered.
        session.setMedias(IM800CallSession.Media.AUDIO);
        session.answer();
        view.gotoCallScreen();
    }
    
    @Override
    public void loadPeerProfile()
    {
        presenter.loadPeerProfile();
    }
    
    public void reject()
    {
        Log.d(TAG, "User rejected call " + session.getCallID());
        // Rejects the call with a fixed reason string, then closes the screen without waiting for
        // a state change.
        session.reject("Rejected by user");
        view.exit();
    }
    
    @Override
    public void release()
    {
        if (session != null)
        {
            session.removeCallSessionListener(sessionListener);
        }
        
        presenter.release();
    }
    
    @Override
    public void setActivated(boolean isActivated)
    {
        this.presenter.setActivated(isActivated);
    }
    
    private class SessionListener extends BaseCallSessionListener
    {
        @Override
        public void onStateChange(IM800CallSession.State newState)
        {
            synchronizeState();
        }
    }
    
    @Override
    public void synchronizeState()
    {
        // The delegate syncs first, so this screen's state-specific updates are applied last.
        presenter.synchronizeState();
        
        switch (session.getState())
        {
            case Created:
                // Before answering, the accept-video button is enabled only when the offered media
                // include VIDEO.
                view.enableAcceptVideoCallButton(session.getMedias().contains(IM800CallSession.Media.VIDEO));
                break;
            case Terminated:
            case Destroyed:
                // An ended call closes the screen even if the user never acted.
                view.exit();
                break;
        }
    }
}
