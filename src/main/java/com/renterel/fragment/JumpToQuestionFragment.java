/*
 * Shows a grid of question-number buttons for the subject on the current test page, inside a
 * right-hand drawer of the host activity. onCreateView reads the test id from default preferences
 * and the reference id from AppConstants. It then calls initComponents, which binds the views,
 * gets the question DAO and runs the first load; setUserVisibleHint reloads whenever the fragment
 * becomes visible after its view exists. getQuestionNumberList queries one row per question number
 * and hands the rows to GridAdapter. Each grid button closes the drawer and asks the
 * TestQuestionFragment of the current page to jump to its number, so the page index picks both the
 * subject and the target fragment tag.
 */
package com.renterel.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.renterel.R;
import com.renterel.activity.BaseActivity;
import com.renterel.beans.QuestionList;
import com.renterel.beans.SubjectDetails;
import com.renterel.db.AppConstants;
import com.renterel.utils.CustomViewPager;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class JumpToQuestionFragment extends Fragment{
	DrawerLayout mDrawerLayout;
	GridView grdButtonlay;
	CustomViewPager viewPager;
	Button btnExit,btnBack,btnSubmit,btnQue;
	TextView  txtSectionName;
	int Test_id,StudentTestRefrenceID;
	SharedPreferences prefs;
	GridAdapter adapter;
	/**
	 * Rows behind the grid; each reload replaces this list with a fresh query result.
	 */
	List<QuestionList> lstQuestionNumber=new ArrayList<QuestionList>();
	List<QuestionList> lstQuestionNum=new ArrayList<QuestionList>();
	Dao<QuestionList, Integer> QuestionListDao = null;
	BaseActivity baseAct = new BaseActivity();
	int Subject_ID=0;
	/**
	 * Subjects in pager order: the entry at the pager's current index gives the subject id and
	 * section name. It stays empty with the no-argument constructor, so queries then use
	 * Subject_ID as last set, initially 0.
	 */
	List<SubjectDetails> lstSubject=new ArrayList<SubjectDetails>();
	static int JumpPosition;
	
	@SuppressLint("ValidFragment")
	public JumpToQuestionFragment(){}
	
	@SuppressLint("ValidFragment")
	public JumpToQuestionFragment(List<SubjectDetails> lstSubject){
		this.lstSubject=lstSubject;
	}
	
	/**
	 * Reloads only once the view exists; before that, onCreateView runs the first load through
	 * initComponents, and a reload would reach views that are still null.
	 */
	public void setUserVisibleHint(final boolean isVisibleToUser) {
		    if (isVisibleToUser && getView() != null) {
		    	getQuestionNumberList();
		    }
		 }
	
	public View onCreateView(final LayoutInflater inflater,final ViewGroup container,
			 Bundle savedInstanceState) {
         View view=inflater.inflate(R.layout.jump_to_question_fragment, container, false);
         prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
         // The test id falls back to 0 when the preference is absent, so the query then matches
         // only rows stored with test id 0.
         Test_id=prefs.getInt("Test_ID", 0);
         StudentTestRefrenceID=AppConstants.StudentTestRefrenceID;
         initComponents(view);
         
         return view;
    }
	
	public void initComponents(View view){
		txtSectionName=(TextView)view.findViewById(R.id.txtSectionName);
		grdButtonlay=(GridView)view.findViewById(R.id.gridview);
		// The drawer and pager are looked up in the host activity, not in this fragment's layout,
		// so the host layout must contain both ids.
		mDrawerLayout=(DrawerLayout)getActivity().findViewById(R.id.drawer_layout);
		viewPager=(CustomViewPager)getActivity().findViewById(R.id.pager);
		btnBack=(Button)view.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					mDrawerLayout.closeDrawer(Gravity.RIGHT);
			}
		});
		
		// The DAO has to be fetched here, before the getQuestionNumberList call below, because the
		// query runs through it.
		try {
			QuestionListDao= baseAct.getHelper(getActivity())
					.getQuestionListDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		getQuestionNumberList();
	}
	
	public void getQuestionNumberList()
	{
		try {
			// With no pager there is no current page, so nothing loads and the grid keeps its
			// previous adapter.
			if(viewPager!=null){
				if(lstSubject.size()>0){
					Subject_ID=lstSubject.get(viewPager.getCurrentItem()).getSubjectID();
					txtSectionName.setText(lstSubject.get(viewPager.getCurrentItem()).getSubjectName());
				}
			lstQuestionNumber.clear();
			// groupBy on Number folds the rows of one question into a single row, so each number
			// gets one button. The rows are filtered by subject, test and reference id.
			lstQuestionNumber=QuestionListDao.queryBuilder().groupBy("Number").where().eq("SubjectId", Subject_ID).and().eq("Test_Id",Test_id)
			.and().eq("StudentTestRefrenceID", StudentTestRefrenceID).query();
					
			// Each reload builds a new adapter instead of notifying the old one.
			adapter = new GridAdapter(getActivity(),lstQuestionNumber);
			grdButtonlay.setAdapter(adapter);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	 public class GridAdapter extends BaseAdapter {

			private LayoutInflater inflater;
			List<QuestionList> lstQuestionNum=new ArrayList<QuestionList>();
		    
		    public GridAdapter(Context context,List<QuestionList> lstQuestionNum) {
				inflater = LayoutInflater.from(context);
				this.lstQuestionNum=lstQuestionNum;
				
			}
			@Override
			public int getCount() {
				return lstQuestionNum.size();
			}
			@Override
			public Object getItem(int position) {
				return lstQuestionNum.get(position);
			}
			@Override
			public long getItemId(int position) {
				// The id is the index of the first element equal to this item, which equals
				// position unless an equal element appears earlier in the list.
				return lstQuestionNum.indexOf(getItem(position));
			}
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				final viewHolder finalHolder;
				viewHolder holder;
				// A recycled row reuses the holder kept in its tag; a new row inflates the layout
				// and stores a new holder.
				if (convertView == null) {
					holder = new viewHolder();
					convertView = inflater.inflate(
							R.layout.gridview_row_item, parent,false);
					holder.btnQuestion = (Button) convertView.findViewById(R.id.btnQue);
					convertView.setTag(holder);
				} else { holder = (viewHolder) convertView.getTag();}
				// The click listener below needs an effectively final copy of the holder.
				finalHolder=holder;
				// Each status is compared with the decimal text of a status string's resource id.
				// A status matching none of the four gets the not-attempted icon.
				if(lstQuestionNum!=null){
					// The button text is the question number; the click handler parses this text
					// back into the number to jump to.
					holder.btnQuestion.setText(String.valueOf(lstQuestionNum.get(position).getNumber()));
					holder.btnQuestion.setTag(lstQuestionNum.get(position).getNumber());
					
					//For Dynamic color change
					if(lstQuestionNum.get(position).getQueStatus().equals(String.valueOf(R.string.que_Answerd))){
						holder.btnQuestion.setBackgroundResource(R.drawable.icon_answerd);
					}else if(lstQuestionNum.get(position).getQueStatus().equals(String.valueOf(R.string.que_notAnswerd))){
			             holder.btnQuestion.setBackgroundResource(R.drawable.icon_unanswerd);
					}else if(lstQuestionNum.get(position).getQueStatus().equals(String.valueOf(R.string.que_Marked))){
						 holder.btnQuestion.setBackgroundResource(R.drawable.icon_marked);
					
					}else if(lstQuestionNum.get(position).getQueStatus().equals(String.valueOf(R.string.que_Marked_Ans))){
						 holder.btnQuestion.setBackgroundResource(R.drawable.icon_marked_ans);
					}else{
						 holder.btnQuestion.setBackgroundResource(R.drawable.icon_notattempted);
					}
				}
				
				// The listener is set on every bind, because a recycled button would otherwise
				// keep the listener of an earlier position.
				holder.btnQuestion.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mDrawerLayout.closeDrawer(Gravity.RIGHT);
						// Finds the question fragment of the current page by tag; if none is
						// attached under that tag, the tap only closes the drawer.
						TestQuestionFragment fragment = (TestQuestionFragment) getFragmentManager()
								.findFragmentByTag(getCurrentFragmentTAG());
		                if (fragment != null) {
		                  fragment.Jumptoquestion(Integer.parseInt(finalHolder.btnQuestion.getText().toString()));
		                }
					}
				});
				
				return convertView;
			}
			public String getCurrentFragmentTAG() {
				// Replaces the last character of TAG_NAME with the current page index. For
				// example, a tag "Q0" on page 3 becomes "Q3", and page 12 gives "Q12"; an empty
				// tag is returned unchanged.
				String tagname = TestQuestionFragment.TAG_NAME;
				if (tagname.length() > 0)
					tagname = tagname.substring(0, tagname.length() - 1)
							+ viewPager.getCurrentItem();
				return tagname;
			}
			
			public class viewHolder{
				Button btnQuestion;
			}
	 }
}
