/*
 * Embeds a sign-in or sign-up step inside a host screen, then walks the user through onboarding
 * slides shown as child fragments. The factory methods pick the mode through arguments. onCreate
 * reads them, finds the personalization with id "Onboarding", and either starts the slides at once
 * for an authenticated user or launches a login or registration activity for a result.
 * onActivityResult turns that result into starting the slides or telling the host to go back or
 * move on. goThroughPersonalizations advances currentSlide by name and saves the previous slide in
 * previousSlides, and embeddedReturnToPreviousPage undoes one step.
 */
package com.belravel.nba.mobile.accounts.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;

import androidx.fragment.app.Fragment;

import com.belravel.nba.bobcats.R;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.data.Personalization;
import com.belravel.nba.mobile.accounts.data.SSOConfigData;
import com.belravel.nba.mobile.accounts.data.Slide;
import com.belravel.nba.mobile.onboarding.EmbeddableFragmentListener;
import com.belravel.nba.mobile.personalization.SSOPersonalizationFragment;

public class SSOWrapperFragment extends Fragment implements EmbeddableFragmentListener {
    private EmbeddableFragmentListener embeddableFragmentListener;
    private Activity activity;

    //arguments
    private String featureId, flowType;
    /**
     * Argument keys: ARG_1 marks the feature-id login mode and ARG_2 to ARG_4 the sign-up mode;
     * onCreate reads only ARG_1 and ARG_2.
     */
    private static final String ARG_1 = "sso wrapper fragment arg one",
            ARG_2 = "sso wrapper fragment arg two",
            ARG_3 = "sso wrapper fragment arg three",
            ARG_4 = "sso wrapper fragment arg four";
    private Personalization onboardingPersonalization ;
    private Slide currentSlide;
    /**
     * Slides left behind, with the most recent on top; each forward step pushes one except the
     * step to the first slide, and going back pops one.
     */
    private final ArrayDeque<Slide> previousSlides = new ArrayDeque<>();
    private boolean isSignUpFlow;

    /**
     * These tell onActivityResult which launched activity is reporting back.
     */
    private static final int REQUEST_CODE_LOG_IN = 65477, REQUEST_CODE_SIGN_UP = 65457;
    /**
     * Result codes checked in onActivityResult; RESULT_CODE_SKIP is honoured only for login and
     * moves the host on without showing slides.
     */
    public static final int EMBEDDED_LOGIN_SUCCESS = 333, EMBEDDED_LOGIN_FAILURE = 334, RESULT_CODE_SKIP = 9586;


    /**
     * Login mode: only the feature id is stored, so onCreate takes the ARG_1 branch.
     */
    public static SSOWrapperFragment newInstance(String featureId) {
        SSOWrapperFragment fragment = new SSOWrapperFragment();
        Bundle args = new Bundle();
        args.putString(ARG_1, featureId);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Sign-up mode: signUpFlow must name a WorkflowType constant, because onCreate passes it to
     * valueOf, which throws for any other string. persId and persName are stored but not read in
     * this class.
     */
    public static SSOWrapperFragment newInstance(String signUpFlow, String persId, String persName) {
        SSOWrapperFragment fragment = new SSOWrapperFragment();
        Bundle args = new Bundle();
        args.putString(ARG_2, signUpFlow);
        args.putString(ARG_3, persId);
        args.putString(ARG_4, persName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is cast only when it implements each type; activity is needed later to build
        // the login and sign-up intents.
        if (context instanceof EmbeddableFragmentListener) {
            embeddableFragmentListener = (EmbeddableFragmentListener)context;
        }
        if(context instanceof Activity){
            activity = (Activity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // ARG_1 wins if both keys are present; if neither is present, isSignUpFlow stays false
            // and featureId stays null.
            if(getArguments().containsKey(ARG_1)) {
                featureId = getArguments().getString(ARG_1, null);
                isSignUpFlow = false;
            }
            else if(getArguments().containsKey(ARG_2)){
                isSignUpFlow = true;
                flowType = getArguments().getString(ARG_2);
            }
        }


        // If several personalizations have id "Onboarding", the last one is kept; if none does,
        // the field stays null and goThroughPersonalizations hands off to the host at once.
        for(Personalization p: BelravelAccountManager.getPersonalizations()){
            if(p.getId().equals("Onboarding")){
                onboardingPersonalization = p;
            }
        }

        // An authenticated user goes straight to the slides; otherwise the slides start from
        // onActivityResult after success.
        if(BelravelAccountManager.isUserAuthenticated()) {
            goThroughPersonalizations();
        }  else  {
            if (!isSignUpFlow) {
                Intent intent = BelravelAccountManager.initLandingPage(activity, featureId, null, true);
                intent.putExtra("sso feature id", featureId);
                intent.putExtra("sso feature embedded", true);
                startActivityForResult(intent, REQUEST_CODE_LOG_IN);
            } else {
                Intent intent = new Intent(activity, YCRegisterAccountActivity.class);
                SSOConfigData.WorkflowType workflowType = SSOConfigData.WorkflowType.valueOf(flowType);
                // For UNKNOWN the registration activity gets no workflow extra.
                if(workflowType != SSOConfigData.WorkflowType.UNKNOWN) {
                    intent.putExtra("belravel registration workflow", BelravelAccountManager.getWorkflow(workflowType));
                }
                intent.putExtra("sso feature embedded", true);
                intent.putExtra("sso register custom ui", true);
                startActivityForResult(intent, REQUEST_CODE_SIGN_UP);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sso_wrapper, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that callbacks arriving after detach reach no host.
        embeddableFragmentListener = null;
    }

    /**
     * There are three cases: with no slide yet, it starts at the onboarding's first slide; with a
     * named next slide, it steps forward and remembers the current one; with no next name, the
     * host moves on. For slides A then B with no next, the first call shows A, the second pushes A
     * and shows B, and the third calls embeddedSendToNextPage.
     */
    public void goThroughPersonalizations(){
        if(currentSlide == null){
            if(onboardingPersonalization == null){
                currentSlide = null;
            } else {
                currentSlide = onboardingPersonalization.getFirstSlide();
            }
        } else if(currentSlide.getNextSlide() != null){
            // The next slide is looked up by name in the onboarding personalization. If no
            // slide has that name, the host moves on and no transaction is made.
            if(onboardingPersonalization.getSlideByName(currentSlide.getNextSlide()) == null){
                if(embeddableFragmentListener != null) {
                    embeddableFragmentListener.embeddedSendToNextPage();
                }
                return;
            } else {
                previousSlides.push(currentSlide);
                currentSlide = onboardingPersonalization.getSlideByName(currentSlide.getNextSlide());
            }
        } else {
            if(embeddableFragmentListener != null) {
                embeddableFragmentListener.embeddedSendToNextPage();
            }
            return;
        }

        if(currentSlide == null){
            if(embeddableFragmentListener != null) {
                embeddableFragmentListener.embeddedSendToNextPage();
            }
        } else {
            // Each slide replaces the previous one in the container and joins the child back
            // stack, so going back can pop it.
            getChildFragmentManager().beginTransaction().addToBackStack(null).replace(R.id.sso_wrapper_container, SSOPersonalizationFragment.newInstance(currentSlide)).commit();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For login, cancel or failure sends the host back and success starts the slides. Skip
        // moves the host on, and any other code is ignored.
        if(requestCode == REQUEST_CODE_LOG_IN){
            if(resultCode == Activity.RESULT_CANCELED){
                if(embeddableFragmentListener != null) {
                    embeddableFragmentListener.embeddedReturnToPreviousPage();
                }
            } else if(resultCode == EMBEDDED_LOGIN_SUCCESS){
                goThroughPersonalizations();
            } else if(resultCode == RESULT_CODE_SKIP){
                if(embeddableFragmentListener != null) {
                    embeddableFragmentListener.embeddedSendToNextPage();
                }
            } else if(resultCode == EMBEDDED_LOGIN_FAILURE){
                if(embeddableFragmentListener != null) {
                    embeddableFragmentListener.embeddedReturnToPreviousPage();
                }
            }


        } else if(requestCode == REQUEST_CODE_SIGN_UP){
            // Sign-up handles only cancel and success; any other result leaves the screen as it
            // is.
            if(resultCode == Activity.RESULT_CANCELED){
                if(embeddableFragmentListener != null) {
                    embeddableFragmentListener.embeddedReturnToPreviousPage();
                }
            } else if(resultCode == EMBEDDED_LOGIN_SUCCESS){
                goThroughPersonalizations();
            }
        }
    }

    @Override
    public void embeddedSendToNextPage() {
        // Each call advances one slide, or hands off to the host at the end.
        goThroughPersonalizations();
    }

    @Override
    public void embeddedReturnToPreviousPage() {
        // This pops one child transaction and restores the slide before it. Going back from the
        // first slide leaves currentSlide null, so the next advance starts again from the first
        // slide.
        getChildFragmentManager().popBackStack();
        currentSlide = previousSlides.isEmpty() ? null : previousSlides.pop();
    }
}
