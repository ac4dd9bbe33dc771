/*
 * A toolbar panel shown during a conference. Its buttons toggle macro recording, switch conference
 * audio, open the video, attendee, document and info screens, and leave. The constructor wires the
 * buttons, then attaches a handler for conference results and starts a thread that waits for the
 * user's own record. It also registers a call listener that pauses audio while a call rings and
 * resumes it afterwards. Leaving, whether confirmed by the user or reported by the conference,
 * stops call listening, closes the panel through the quick bar and hides it. onHide saves the view
 * configuration.
 */
package ht.sview.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.draritec.conference.ui.action.activity.AttenderActivity;
import com.draritec.conference.ui.action.activity.ConfInfoActivity;
import com.draritec.conference.ui.action.activity.Conference4PhoneActivity;
import com.draritec.conference.ui.action.activity.DocInfoActivity;
import com.infowarelabsdk.conference.common.CommonFactory;
import com.infowarelabsdk.conference.common.impl.AudioCommonImpl;
import com.infowarelabsdk.conference.common.impl.ConferenceCommonImpl;
import com.infowarelabsdk.conference.common.impl.DocCommonImpl;
import com.infowarelabsdk.conference.common.impl.UserCommonImpl;
import com.infowarelabsdk.conference.domain.AnnotationResource;
import com.infowarelabsdk.conference.domain.AnnotationType;
import com.infowarelabsdk.conference.domain.UserBean;

import seltetix.inforcenter.smartpdm.R;

import ht.svbase.views.SView;
import ht.sview.Communication;
import ht.sview.SApplication;
import ht.sview.SViewActivity;
import ht.sview.SViewDialog;
import ht.sview.util.JoinConferenceEntity;

public class InConfDialog extends SViewDialog {

	View parent;
	SView sview;
	SViewActivity ctx;
	public ConferenceCommonImpl conferenceCommon;

	EditText nickV, pwdTxtV, meetingIdV, loginTxtV, join_pwdV;
	AlertDialog loginDialog, jointDialog;
	View loginV, jointV;
	UserBean selfBean;

	private JoinConferenceEntity joinConferenceEntity = null;
	ImageView audioV;
	/**
	 * Static, so handleUI updates the red dot of the most recently initialized panel. handleUI
	 * needs initialize to have run at least once.
	 */
	static ImageView reddotV;
	/**
	 * Remembers that audio was on when a call began ringing, so that only then is it turned back
	 * on at idle.
	 */
	boolean audioOpened = false;
	CommonFactory commonAudioFactory = CommonFactory.getInstance();
	AudioCommonImpl audioCommon = (AudioCommonImpl) commonAudioFactory
			.getAudioCommon();

	protected static final int INIT_FAILE = 100;
	protected static final int INIT_SECCUSS = 101;
	private Handler confHandler;
	AlertDialog exitConfDig;
	String exitStr = "";
	AudioManager audioManager;
	TelephonyManager phoneMng;
	MyPhoneListener phoneListener;

	public InConfDialog(View parent, SView sview, ConferenceCommonImpl common) {
		super(parent, R.layout.act_inconf);
		this.parent = parent;
		this.sview = sview;
		this.ctx = (SViewActivity) sview.getContext();

		// Runs before conferenceCommon is assigned; the handler must be created after the
		// assignment because initConfHandler calls setHandler on it.
		initialize();

		this.conferenceCommon = common;
		joinConferenceEntity = new JoinConferenceEntity(ctx,
				conferenceCommon, SViewActivity.preferences);
		initConf();
		initConfHandler();

		new Thread() {
			public void run() {
				// Loops without pausing until the SDK reports the own user. Until then exit shows
				// a network-busy toast instead of the leave prompt.
				while (true) {
					UserCommonImpl userCommon = (UserCommonImpl) commonAudioFactory
							.getUserCommon();
					selfBean = userCommon.getSelf();
					if (selfBean != null) {
						break;
					}
				}
			}
		}.start();
		
		phoneMng = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		phoneListener = new MyPhoneListener();
		phoneMng.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	public static void handleUI(boolean flag) {
		if (flag) {
			reddotV.setVisibility(android.view.View.VISIBLE);
		} else {
			reddotV.setVisibility(android.view.View.GONE);
		}
	}

	private void initConf() {
		DocCommonImpl docCommon = (DocCommonImpl) CommonFactory.getInstance()
				.getDocCommon();
		if (docCommon.getAnnotation() == null) {
			docCommon.setAnnotation(new AnnotationType(new AnnotationResource()));
		}
	}

	private void initConfHandler() {
		confHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// conference result: 40500 forced out, 40300 left
				case 3005:
					// Any other result value shows no toast but still goes through the same
					// teardown below. msg.obj must be an Integer for these casts.
					if ((Integer) msg.obj == 40500) {
						Toast.makeText(ctx, R.string.forceLeave,
								Toast.LENGTH_SHORT).show();
					} else if ((Integer) msg.obj == 40300) {
						Toast.makeText(ctx, R.string.leave, Toast.LENGTH_SHORT)
								.show();
						ctx.sendBroadcast(new Intent(
								"self.android.intent.action.confLeave"));
					}
					phoneMng.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
					SApplication.getCurrent().getSViewActivity().getQuickBar()
							.closeInConfDialog();
					Hide();
					break;
				default:
					break;
				}
			}
		};
		conferenceCommon.setHandler(confHandler);
	}

	private void getScreenWitdhHeight() {
		DisplayMetrics dm = new DisplayMetrics();
		ctx.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stores the larger side as the width whatever the orientation: 1080x1920 gives a width of
		// 1920 and a height of 1080.
		if (dm.widthPixels > dm.heightPixels) {
			SApplication.SCREEN_WIDTH = dm.widthPixels;
			SApplication.SCREEN_HEIGHT = dm.heightPixels;
		} else {
			SApplication.SCREEN_WIDTH = dm.heightPixels;
			SApplication.SCREEN_HEIGHT = dm.widthPixels;
		}
	}
	
	protected void initialize() {
		audioV = (ImageView) dialog.findViewById(R.id.inconf_audio);
		reddotV = (ImageView)dialog.findViewById(R.id.id_chat_reddot);
		getScreenWitdhHeight();
		setLayoutState();
		dialog.findViewById(R.id.inconf_model).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recorded macros are cleared before every toggle, then the pressed state is
				// refreshed to match the new recording flag.
				sview.getMacrosManager().clear();
				sview.getMacrosManager().setRecord(!sview.getMacrosManager().isRecord());
				setLayoutState();
			}
		});
		audioV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setLayoutState();
				openAudio();
			}
		});
		dialog.findViewById(R.id.inconf_video).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent videoIntent = new Intent(ctx, Conference4PhoneActivity.class);
				ctx.startActivity(videoIntent);
			}
		});
		dialog.findViewById(R.id.inconf_attender).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setLayoutState();
				Intent intent = new Intent(ctx, AttenderActivity.class);
				ctx.startActivity(intent);
			}
		});
		dialog.findViewById(R.id.inconf_doc).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setLayoutState();
				Intent intent = new Intent(ctx, DocInfoActivity.class);
				ctx.startActivity(intent);
			}
		});
		dialog.findViewById(R.id.inconf_info).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setLayoutState();
				Intent intent = new Intent(ctx, ConfInfoActivity.class);
				ctx.startActivity(intent);
			}
		});
		dialog.findViewById(R.id.inconf_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
	}
	
	public void openAudio() {

		// Sets audioManager, which openAudioDevice and closeAudioDevice use. Whether audio is now
		// playing decides which of the two runs.
		audioManager = (AudioManager) ctx
				.getSystemService(Context.AUDIO_SERVICE);
		if (audioCommon.getAudioCtrl().isPlaying()) {
			closeAudioDevice();
		} else {
			openAudioDevice();
		}

	}

	public void openAudioDevice() {
		audioManager.setSpeakerphoneOn(true);
		((View) audioV.getParent()).setPressed(true);
		audioCommon.startAudioService();
		audioCommon.micOn();
		audioCommon.openMyAudio(1);
	}

	public void closeAudioDevice() {
		((View) audioV.getParent()).setPressed(false);
		audioCommon.stopAudioService();
		audioManager.setSpeakerphoneOn(false);
		audioCommon.micOff();
		audioCommon.openMyAudio(0);
	}

	public void showShortToast(String message) {
		Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
	}
	
	public void exit() {
		if (selfBean == null) {
			Toast.makeText(ctx,
					ctx.getResources().getString(R.string.networkbusy),
					Toast.LENGTH_LONG).show();
			return;
		}

		exitStr = ctx.getResources().getString(R.string.leaveprompt);
		// When the own role equals 1, a caution line is added to the prompt after CRLF.
		if (selfBean.getRole() == 1) {
			exitStr += "\r\n"
					+ ctx.getResources().getString(R.string.caution);
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx)
				.setTitle(
						ctx.getResources()
								.getString(R.string.leavemeeting))
				.setMessage(exitStr);

		builder.setNegativeButton(
				ctx.getResources().getString(ht.svbase.R.string.cancel),
				exitListener);
		builder.setPositiveButton(ctx.getResources().getString(
				R.string.Sure), exitListener);
		exitConfDig = builder.create();
		exitConfDig.show();
		return;
	}

	public class MyPhoneListener extends PhoneStateListener {

		/**
		 * Ringing turns audio off only if it is playing, and idle turns it back on only if ringing
		 * turned it off. Other states are ignored.
		 */
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				if (audioCommon.getAudioCtrl().isPlaying()) {
					audioOpened = true;
					closeAudioDevice();
				}
			} else if (state == TelephonyManager.CALL_STATE_IDLE) {
				if (audioOpened) {
					audioOpened = false;
					openAudioDevice();
				}
			}
		}
	}

	DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Any button other than cancel leaves. In order, it stops macros and call listening,
			// ends the communication, leaves the conference, and closes and hides the panel.
			if (which == DialogInterface.BUTTON_NEGATIVE) {
				exitConfDig.dismiss();
			} else {
				sview.getMacrosManager().exit();
				phoneMng.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
				Communication communication= Communication.getInstance();
	    		communication.end();
	    		conferenceCommon.leaveConference();
	    		SApplication.getCurrent().getSViewActivity().getQuickBar().closeInConfDialog();
	    		Hide();
			}
		}
	};
	
	@Override
	protected void onHide() {
		sview.getConfigure().save();
	}	
	
	@Override
	protected void setLayoutState() {
		// Only the recording button's pressed state is refreshed here.
		dialog.findViewById(R.id.inconf_model_layout).setPressed(sview.getMacrosManager().isRecord());		
	}
}
