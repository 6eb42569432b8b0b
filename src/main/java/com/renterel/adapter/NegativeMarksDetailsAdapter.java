/*
 * Shows one row per NegativeMarks entry with its question type, the marks for a correct answer and
 * the marks for a wrong answer. Each row's views are looked up once and kept in a holder stored as
 * the row's tag.
 */
package com.renterel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renterel.R;
import com.renterel.beans.NegativeMarks;

import java.util.List;

public class NegativeMarksDetailsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    private List<NegativeMarks> lstNegativeMarks;

    public NegativeMarksDetailsAdapter(Context context, List<NegativeMarks> lstNegativeMarks) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        this.lstNegativeMarks = lstNegativeMarks;
    }

    @Override
    public int getCount() {
        return lstNegativeMarks.size();
    }

    @Override
    public Object getItem(int position) {
        return lstNegativeMarks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the index of the first item equal to this one, so equal entries share an id.
        return lstNegativeMarks.indexOf(getItem(position));
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder=null;

        if (convertView == null) {
            holder = new viewHolder();
            convertView = inflater.inflate(R.layout.row_negative_marks_details,
                    parent, false);
            holder.txtQuestionType = (TextView)convertView.findViewById(R.id.txtQuestionType);
            holder.txtCorrectAns = (TextView)convertView.findViewById(R.id.txtCorrectAns);
            holder.txtWrongAns = (TextView)convertView.findViewById(R.id.txtWrongAns);

            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        // Every value is prefixed with a space.
        holder.txtQuestionType.setText(" "+lstNegativeMarks.get(position).getQuestionType());
        holder.txtCorrectAns.setText(" "+lstNegativeMarks.get(position).getCorrectAnswer());
        // Wrong-answer marks are shown as a deduction. "0" is shown as " 0", and any other string
        // gets a minus, so "0.25" becomes " -0.25". The comparison is on the exact string, so
        // "0.0" also gets a minus.
        if(lstNegativeMarks.get(position).getWrongAnswer().equals("0")){
            holder.txtWrongAns.setText(" "+lstNegativeMarks.get(position).getWrongAnswer());
        }else{
            holder.txtWrongAns.setText(" -"+lstNegativeMarks.get(position).getWrongAnswer());
        }

        return convertView;
    }

    public class viewHolder {
        TextView txtQuestionType,txtCorrectAns,txtWrongAns;
    }
}
