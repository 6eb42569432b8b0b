/*
 * Shows one subject's chapters as checkboxes inside a pager tab and saves each tick as soon as the
 * user toggles it. newInstance puts the tab position in the arguments and copies the subject list
 * into a static list shared by every instance, so the last call decides which subjects all tabs
 * index into. onCreateView loads the chapters for the subject at that position. setUserVisibleHint
 * can detach and re-attach the current tab's fragment so that its view is rebuilt.
 */
package com.renterel.fragment;

import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.j256.ormlite.dao.Dao;
import com.renterel.R;
import com.renterel.activity.BaseActivity;
import com.renterel.beans.ChapterWiseChapterList;
import com.renterel.beans.ChapterWiseSubjectList;
import com.renterel.db.DatabaseMethods;
import com.renterel.utils.PagerSlidingTabStrip;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ChapterWise_ChapterList_Fragment extends Fragment {

   private static final String ARG_POSITION = "position";
   PagerSlidingTabStrip tabs;
   ViewPager viewPager;
   LinearLayout linmain;
   private int position;
   public static List<ChapterWiseChapterList> lstChapterList = new ArrayList<>();
   BaseActivity baseAct = new BaseActivity();
   Dao<ChapterWiseChapterList, Integer> ChapterWiseChapterListDao = null;
   static List<ChapterWiseSubjectList> lstSubject = new ArrayList<>();
   /**
    * newInstance sets this to true; setUserVisibleHint only rebuilds a tab while it is false.
    */
   static boolean fromAdapter;
   DatabaseMethods db = null;
   List<Fragment> lstFragments = new ArrayList<>();
   private SharedPreferences prefs;
   /**
    * Last pager index recorded by setUserVisibleHint.
    */
   static int count;

   public static ChapterWise_ChapterList_Fragment newInstance(int position, List<ChapterWiseSubjectList> lstSubjectList) {
      ChapterWise_ChapterList_Fragment f = new ChapterWise_ChapterList_Fragment();
      Bundle b = new Bundle();
      b.putInt(ARG_POSITION, position);
      f.setArguments(b);
      lstSubject.clear();
      lstSubject.addAll(lstSubjectList);
      fromAdapter = true;
      return f;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
      super.onCreateView(inflater, container, savedInstanceState);
      View v = inflater.inflate(R.layout.chapterwise_chapterlist_fragment, null, false);
      setHasOptionsMenu(true);
      prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
      db = new DatabaseMethods(getActivity());

      initComponents(v);
      loadChapterList(getArguments().getInt(ARG_POSITION));
      return v;
   }

   @Override
   public void setUserVisibleHint(boolean isVisibleToUser) {
      super.setUserVisibleHint(isVisibleToUser);
      if (isVisibleToUser) {
         if (!fromAdapter) {
            if (viewPager != null) {
               position = viewPager.getCurrentItem();
               count = position;
               // The fragment at the pager's current index in the activity manager's list is
               // detached and re-attached, which recreates its view and so reruns onCreateView and
               // loadChapterList. This relies on that list's order matching the pager positions.
               lstFragments = getActivity().getSupportFragmentManager().getFragments();
               if (lstFragments.size() > 0) {
                  Fragment frg = lstFragments.get(position);
                  final FragmentTransaction ft = getFragmentManager().beginTransaction();
                  ft.detach(frg);
                  ft.attach(frg);
                  ft.commit();
               }
            }
            System.out.println("Selcted Tab position==" + position);
         }
      }
   }

   /**
    * initialize All componentes
    */
   public void initComponents(View v) {
      ColorDrawable cd = new ColorDrawable(getResources().getColor(R.color.white));
      // The pager and tab strip are looked up in the activity's layout, not in the fragment's
      // view.
      viewPager = (ViewPager) getActivity().findViewById(R.id.pager);
      tabs = (PagerSlidingTabStrip) getActivity().findViewById(R.id.tabs);
      linmain = (LinearLayout) v.findViewById(R.id.linMain);
      try {
         ChapterWiseChapterListDao = baseAct.getHelper(getActivity()).getChapterWiseChapterListDao();
      } catch (SQLException e) {

         e.printStackTrace();
      }
   }

   /**
    * Call to get all chapter on the basis of clicked subject.
    */
   public void loadChapterList(int position) {
      try {
         // Removes the previous checkboxes so that a reload does not duplicate them.
         linmain.removeAllViews();
         // position must be a valid index into lstSubject; otherwise get throws
         // IndexOutOfBoundsException, which the SQLException catch does not handle.
         final int subjectId = lstSubject.get(position).getSubjectID();
         lstChapterList.clear();
         // Chapters are matched on the SubjectID column; an empty result leaves the container
         // empty.
         lstChapterList = ChapterWiseChapterListDao.queryForEq("SubjectID", subjectId);
         if (lstChapterList.size() > 0) {
            for (int i = 0; i < lstChapterList.size(); i++) {
               final CheckBox chkChapter = new CheckBox(getActivity());
               chkChapter.setTag(lstChapterList.get(i).getChapterID());
               chkChapter.setText(lstChapterList.get(i).getChapterName());
               // The saved selection is applied before the listener is attached, so restoring it
               // does not call SaveSelectedChapter.
               if (lstChapterList.get(i).isChapterSelected()){
                  chkChapter.setChecked(true);
               }
               linmain.addView(chkChapter);
               chkChapter.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                  @Override
                  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                     // The tag holds the chapter ID given to setTag; each toggle saves that ID
                     // with its new checked state straight away.
                     int ChapterID = (int) chkChapter.getTag();
                     db.SaveSelectedChapter(ChapterID,isChecked);

                  }
               });
            }

         }

      } catch (SQLException e) {
         e.printStackTrace();
      }

   }
}
