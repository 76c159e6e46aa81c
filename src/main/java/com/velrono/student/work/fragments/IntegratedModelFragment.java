/*
 * Shows a composite question whose child questions appear one at a time in a shared layout, and
 * lets the user drag to split the screen between an upper and a lower band. onCreateView inflates
 * the layout, initView fills the numbered parent stem and sizes both bands, and initModel shows
 * the child at cPosition through swFargment. swFargment picks a Model by the child's question_type
 * and toggles the matching containers. The onFragmentResume overload taking isOpen steps between
 * children and saves the current child's answer before child and model are replaced. Picture
 * results reach the latest ShortAnswerModel through onActivityResult, and drag positions go from
 * the root touch listener to handler, which rewrites both band heights.
 */
package com.velrono.student.work.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import velrono.com.base.QuestionInfo;
import velrono.com.interfaceimpl.BaseFargment;
import velrono.com.view.RichText;

import com.velrono.student.R;
import com.velrono.student.config.URLConfig;
import com.velrono.student.work.fragments.model.FillingModel;
import com.velrono.student.work.fragments.model.JudgeModel;
import com.velrono.student.work.fragments.model.Model;
import com.velrono.student.work.fragments.model.MuchModel;
import com.velrono.student.work.fragments.model.ShortAnswerModel;
import com.velrono.student.work.fragments.model.SingleModel;

import java.util.ArrayList;

public class IntegratedModelFragment extends BaseFargment {
	/**
	 * Request codes that onActivityResult matches to route picture results to the short-answer
	 * model.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int USE_PICTURE = 1;
	private static final int USE_DELETEPICTURE = 2;
	private EditText analysis_item_txt;// 简答
	private RichText analysis_note_txt;
	private RelativeLayout analysis_relatice_view;
	private RelativeLayout answer_layout;// 填空
	private EditText edit_answer;
	private TextView add_bu;
	private TextView exit_bu;
	private ImageView judge_result_image;
	private TextView judge_score;// 判断
	private TextView juidge_answer_txt;
	private RichText iQuestion;
	private LinearLayout judge_group_layout;
	private GridView noScrollgridview;
	private TextView knowlege;
	private LinearLayout much_liner_layout;// 多选
	private FrameLayout include_view;
	private LinearLayout include_view2;
	private QuestionInfo q;
	/**
	 * This question's index; cPosition is the index of the child question being shown.
	 */
	private int position;// 当前问题的位置
	public int cPosition = 0;// 当前子题的位置
	/** 当前子题和它的作答 **/
	private QuestionInfo child;
	private Model model;
	/**
	 * When false, single and multiple choice children also show include_view, include_view2 and
	 * the analysis fields; SingleModel, MuchModel and JudgeModel receive it too.
	 */
	private boolean is;
	private TextView single_txt;
	private TextView sum_txt;
	private ArrayList<QuestionInfo> cArray;
	/**
	 * Stays 0 when child_question_list is null, so both navigation directions then report that no
	 * child was switched.
	 */
	private int cSize = 0;
	private ViewGroup vg;
	RichText Rich_question;
	private RelativeLayout relative;
	private RelativeLayout relative2;
	private ScrollView onScrollView;
	private ImageView imageView;
	/**
	 * Armed by touching or focusing imageView; root touches move the divider only while it is
	 * true.
	 */
	private boolean resizing = false;
	private ScrollView scrollview;
	/**
	 * Display height read in initView; the touch filter and handler both measure the bands against
	 * it.
	 */
	private int screenHeight;
	/**
	 * Pixel height of the middle band passed to the constructor; the two outer bands share
	 * screenHeight minus this value.
	 */
	public int height;

	public IntegratedModelFragment(QuestionInfo q, int position, boolean is,
			int height) {
		this.q = q;
		this.position = position;
		this.is = is;
		this.height = height;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		vg = (ViewGroup) inflater.inflate(R.layout.integrated_mode_fragment,
				container, false);
		// The root listener resizes the bands and reads resizing, height and screenHeight, which
		// initView sets.
		vg.setOnTouchListener(touch);
		initView();
		initModel();
		return vg;
	}

	@Override
	public void initView() {
		super.initView();
		relative = (RelativeLayout) vg.findViewById(R.id.relative);
		relative2 = (RelativeLayout) vg.findViewById(R.id.relative2);
		imageView = (ImageView) vg.findViewById(R.id.imageView1);
		// Any focus change arms resizing, whether focus was gained or lost.
		imageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				resizing = true;
			}
		});
		// DOWN arms resizing, and UP and OUTSIDE disarm it; returning false leaves the event
		// unconsumed so other listeners can still see it.
		imageView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					resizing = true;
				}

				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					resizing = false;
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					resizing = false;
				}
				return false;
			}
		});
		Rich_question = (RichText) vg.findViewById(R.id.Rich_question);
		// Drops the <p> and <br/> tags from the parent stem and prefixes a one-based number, e.g.
		// position 0 gives "1.".
		String html = q.question_content.replaceAll("<p>", "").replaceAll(
				"<br/>", "");
		Rich_question.setRichText((position + 1) + "." + html);
		WindowManager wm = this.getActivity().getWindowManager();
		// Splits the height the middle band leaves evenly between relative and relative2. E.g.
		// screenHeight 1280 and height 200 give 540 each; integer division drops an odd pixel.
		screenHeight = wm.getDefaultDisplay().getHeight();
		LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(screenHeight - height) / 2);
		LinearLayout.LayoutParams pp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				(screenHeight - height) / 2);
		relative2.setLayoutParams(pp2);
		relative.setLayoutParams(pp);
		scrollview = (ScrollView) vg.findViewById(R.id.scrollView);
		// Stops relative2 and its ancestors from intercepting this gesture; returning false lets
		// the ScrollView still handle the touch itself.
		scrollview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				relative2.requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
	}

	@SuppressLint("CutPasteId")
	private void initModel() {
		include_view2 = (LinearLayout) vg.findViewById(R.id.include_view2);
		juidge_answer_txt = (TextView) vg.findViewById(R.id.juidge_answer_txt);
		knowlege = (TextView) vg.findViewById(R.id.knowlege);
		analysis_note_txt = (RichText) vg.findViewById(R.id.analysis_note_txt);
		include_view = (FrameLayout) vg.findViewById(R.id.include_view);
		judge_score = (TextView) vg.findViewById(R.id.judge_score);
		judge_result_image = (ImageView) vg.findViewById(R.id.judge_result_image);
		single_txt = (TextView) vg.findViewById(R.id.single_txt);
		sum_txt = (TextView) vg.findViewById(R.id.sum_txt);

		judge_group_layout = (LinearLayout) vg
				.findViewById(R.id.judge_group_layout);
		analysis_relatice_view = (RelativeLayout) vg
				.findViewById(R.id.analysis_relatice_view);
		analysis_item_txt = (EditText) vg.findViewById(R.id.analysis_item_txt);
		noScrollgridview = (GridView) vg.findViewById(R.id.noScrollgridview);
		answer_layout = (RelativeLayout) vg.findViewById(R.id.answer_layout);
		edit_answer = (EditText) vg.findViewById(R.id.edit_answer);
		add_bu = (TextView) vg.findViewById(R.id.add_bu);
		exit_bu = (TextView) vg.findViewById(R.id.exit_bu);
		much_liner_layout = (LinearLayout) vg
				.findViewById(R.id.much_liner_layout);
		// 子问题题干
		iQuestion = (RichText) vg.findViewById(R.id.iQuestion);
		// Navigation later reads q.child_question_list directly, which is this same list.
		cArray = q.child_question_list;
		// 检测题数量是否大于0
		if (cArray != null) {
			cSize = cArray.size();
			if (cSize > 0) {
				sum_txt.setText("/" + cSize);
				// The counter reads cPosition + 1 over cSize.
				single_txt.setText((cPosition + 1) + "");
				// cPosition keeps its value across view rebuilds of this instance, so the child at
				// the current cPosition is shown, not necessarily the first.
				QuestionInfo i = cArray.get(cPosition);
				if (i != null) {
					swFargment(i);
				}
			}
		}
	}

	/**
	 * Most recent ShortAnswerModel built by swFargment; it is not cleared when a later child has
	 * another type.
	 */
	ShortAnswerModel sAnswer;

	/**
	 * setHeight only changes the field; the bands keep their sizes until the next drag or a new
	 * initView uses the value.
	 */
	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * The second argument is passed to the base fragment as the request code, so results return to
	 * onActivityResult here.
	 */
	public void startActivityForResult(Intent data, int resultCode) {
		super.startActivityForResult(data, resultCode);
	}

	/**
	 * Forwards only when a short-answer model exists; unmatched request codes and a null sAnswer
	 * go straight to the base handler.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (sAnswer != null) {
			switch (requestCode) {
			case TAKE_PICTURE:
				sAnswer.takePicture(resultCode, data);
				break;
			case USE_PICTURE:
				sAnswer.usePictuse(resultCode, data);
				break;
			case USE_DELETEPICTURE:
				sAnswer.useDeletePicture(resultCode, data);
				break;

			default:
				break;
			}
		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	// 切换子问题
	@Override
	public boolean onFragmentResume(Activity container, boolean isOpen,
			String... question) {
		// isOpen true steps forward and false steps back. Returns true when no child was switched
		// (already last, or first going back), else false. The child left is saved first. This
		// local shadows the field, so swFargment still sees the constructor value.
		boolean is = true;
		if (isOpen) {
			if (cPosition >= cSize - 1) {
				is = true;
			} else {
				is = false;
				onFragmentResume(container, question);
				int size = ++cPosition;
				QuestionInfo cq = q.child_question_list.get(cPosition);
				// Forward: the counter shows the new cPosition + 1.
				single_txt.setText((size + 1) + "");
				swFargment(cq);
			}
		} else {
			if (cPosition <= 0) {
				is = true;
			} else {
				onFragmentResume(container, question);
				cPosition -= 1;
				is = false;
				QuestionInfo cq = q.child_question_list.get(cPosition);
				// Back: the counter shows the new cPosition + 1.
				single_txt.setText((cPosition + 1) + "");
				swFargment(cq);
			}
		}
		return is;
	}

	/**
	 * Leaving the page or a child: the child's answer is sent when it was changed, question =
	 * activity id, quiz id.
	 */
	@Override
	public boolean onFragmentResume(Activity container, String... question) {
		super.onFragmentResume(container, question);
		// model is null before any child is shown or for an unknown type, and model.init gates the
		// save, so nothing is sent in those cases.
		if (model != null && model.init) {
			model.save(container, child, question);
		}
		return true;
	}

	/**
	 * Replaces child and model, hides both include views, then shows the containers for the
	 * child's type. Returns the matched type constant, or 0 for an unknown type, where every
	 * container is hidden and model stays null. The filling branch hides all four containers and
	 * passes answer_layout and the edit controls to FillingModel.
	 */
	private int swFargment(QuestionInfo q) {
		// The child stem is set as received, without the tag stripping done for the parent stem in
		// initView.
		iQuestion.setRichText(q.question_content);
		child = q;
		// Cleared first, so an unmatched type leaves no earlier model for onFragmentResume to
		// save.
		model = null;
		include_view.setVisibility(View.GONE);
		include_view2.setVisibility(View.GONE);
		int type = 0;
		// 单选
		if (URLConfig.ANSWER_SINGLEIN_TYPE == q.question_type) {
			if (is == false) {
				include_view.setVisibility(View.VISIBLE);
				include_view2.setVisibility(View.VISIBLE);
				juidge_answer_txt.setText("A");
				knowlege.setText(q.question_number);
				analysis_note_txt.setRichText(q.question_note);
			}
			type = URLConfig.ANSWER_SINGLEIN_TYPE;
			// Clears the previous child's options before the new model fills the same layout; the
			// multiple-choice and judge branches do the same with their layouts.
			much_liner_layout.removeAllViews();
			much_liner_layout.setVisibility(View.VISIBLE);
			judge_group_layout.setVisibility(View.GONE);
			answer_layout.setVisibility(View.GONE);
			analysis_relatice_view.setVisibility(View.GONE);
			model = new SingleModel(getActivity(), much_liner_layout, q, is);
		}
		// 多选
		else if (URLConfig.ANSWER_MUCH_TYPE == q.question_type) {
			if (is == false) {
				include_view.setVisibility(View.VISIBLE);
				include_view2.setVisibility(View.VISIBLE);
				juidge_answer_txt.setText("A");
				knowlege.setText(q.question_number);
				analysis_note_txt.setRichText(q.question_note);
			}
			type = URLConfig.ANSWER_MUCH_TYPE;
			much_liner_layout.removeAllViews();
			much_liner_layout.setVisibility(View.VISIBLE);
			judge_group_layout.setVisibility(View.GONE);
			answer_layout.setVisibility(View.GONE);
			analysis_relatice_view.setVisibility(View.GONE);
			model = new MuchModel(getActivity(), much_liner_layout, q, is);
		}
		// 判断
		else if (URLConfig.ANSWER_JUDEG_TYPE == q.question_type) {
			type = URLConfig.ANSWER_JUDEG_TYPE;
			judge_group_layout.removeAllViews();
			judge_group_layout.setVisibility(View.VISIBLE);
			much_liner_layout.setVisibility(View.GONE);
			answer_layout.setVisibility(View.GONE);
			analysis_relatice_view.setVisibility(View.GONE);
			model = new JudgeModel(getActivity(), judge_group_layout, q, is);
		}
		// 填空
		else if (URLConfig.ANSWER_FILLING_TYPE == q.question_type) {
			type = URLConfig.ANSWER_FILLING_TYPE;
			judge_group_layout.setVisibility(View.GONE);
			much_liner_layout.setVisibility(View.GONE);
			answer_layout.setVisibility(View.GONE);
			analysis_relatice_view.setVisibility(View.GONE);
			model = new FillingModel(getActivity(), iQuestion, answer_layout,
					edit_answer, add_bu, exit_bu, q);
		}
		// 简答
		else if (URLConfig.ANSWER_SHORT_TYPE == q.question_type) {
			type = URLConfig.ANSWER_SHORT_TYPE;
			judge_group_layout.setVisibility(View.GONE);
			much_liner_layout.setVisibility(View.GONE);
			answer_layout.setVisibility(View.GONE);
			analysis_relatice_view.setVisibility(View.VISIBLE);
			// Stored in both fields so onActivityResult can route picture results to this model.
			model = sAnswer = new ShortAnswerModel(getActivity(), analysis_item_txt,
					noScrollgridview, q);
		} else {
			judge_group_layout.setVisibility(View.GONE);
			much_liner_layout.setVisibility(View.GONE);
			answer_layout.setVisibility(View.GONE);
			analysis_relatice_view.setVisibility(View.GONE);
		}
		return type;
	}

	@Override
	public int getFargmentType() {
		// Reports the parent question's type, not the type of the child currently shown.
		super.getFargmentType();
		return q.question_type;
	}

	/**
	 * Attached to the root view; it returns true for every event, so the root consumes all touches
	 * it receives.
	 */
	View.OnTouchListener touch = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event) {

			// Clearing resizing before the check means the release event itself never resizes.
			if (event.getAction() == MotionEvent.ACTION_UP) {
				resizing = false;
			}
			if (resizing) {
				// While armed, Y at or below height / 2, or above screenHeight - 2 * height, is ignored.
				// E.g. screenHeight 1280 and height 200 keep 100 < Y <= 880.
				if (event.getY() <= height / 2
						|| screenHeight - event.getY() < (screenHeight - ((screenHeight - height * 2)))) {
					return true;
				} else {
					Log.d("坐标" + height, screenHeight + "Y坐标" + event.getY());
					// The position is posted to handler instead of being applied here; arg1
					// carries Y truncated to an int.
					Message msg = new Message();
					msg.arg1 = (int) event.getY();
					handler.sendMessage(msg);
				}
			}

			return true;
		}

	};

	/**
	 * Built without an explicit Looper, so it uses the looper of the thread that constructs the
	 * fragment.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Either branch gives top = Y and bottom = screenHeight - height - Y, so the two bands
			// plus the middle add up to screenHeight. E.g. Y 600 with screenHeight 1280 and height
			// 200 gives 600 and 480.
			int rHeight = msg.arg1;
			int cScor = (screenHeight - height) / 2;
			int topHeight, bottomHeight;
			if (rHeight >= cScor) {
				topHeight = rHeight;
				bottomHeight = screenHeight - (height + rHeight);
			} else {
				topHeight = screenHeight - ((screenHeight - rHeight));
				bottomHeight = screenHeight - rHeight - height;
			}
			// Fresh params carry only width and height, replacing whatever params the bands had
			// before.
			LinearLayout.LayoutParams pp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, topHeight);

			relative.setLayoutParams(pp);
			LinearLayout.LayoutParams pp2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, bottomHeight);

			relative2.setLayoutParams(pp2);
		}
	};
}
