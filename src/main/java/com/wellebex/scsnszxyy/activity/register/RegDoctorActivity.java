/*
 * Shows one doctor's profile and an appointment timetable for that doctor. renderContentView
 * parses the incoming JSON into a DoctorData, fills the name, title, department, skill and avatar
 * views, finds the TableFragment and then calls requestSchedule. requestSchedule sends the 776
 * request with the doctor's department id and doctor id. On a successful response, the parsed
 * ScheduleData list is wrapped by getTableAdapter and handed to the table. The adapter reads the
 * list two entries per row, one per half-day column, so the order of the list decides what each
 * cell shows.
 */
package com.wellebex.scsnszxyy.activity.register;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.wellebex.medclientengine.constants.ScheduleConstants;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.medclientengine.object.ScheduleData;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.adapter.TableAdapter;
import com.wellebex.scsnszxyy.application.UrlConfig;
import com.wellebex.scsnszxyy.base.HsBaseActivity;
import com.wellebex.scsnszxyy.fragment.FlagImageView;
import com.wellebex.scsnszxyy.fragment.TableFragment;
import com.wellebex.scsnszxyy.manager.CommonManager;
import com.medutilities.ImageUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.reg_doctor_activity)
public class RegDoctorActivity extends HsBaseActivity {
    @InjectAll
    Views vs;
    /**
     * Assigned in renderContentView before the schedule request is sent, so the success callback
     * finds it set.
     */
    protected TableFragment mTable;
    DoctorData docData;

    class Views {
        TextView cate_name;
        FlagImageView avatar;
        TextView cate_doc_skill, cate_doc_name, hos_name;
    }

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject data) {
        JSONObject respond = CommonManager.parseToData(data);
        docData = new DoctorData(respond);
        String name = docData.getName();
        // Each text is set only when its value is present; a null value leaves the layout's
        // default text.
        if (name != null) {
            vs.cate_name.setText(name);
        }
        String title = docData.getTitle();
        if (title != null) {
            vs.cate_doc_name.setText(title);
        }

        String depName = docData.getDepName();
        if (depName != null) {
            vs.hos_name.setText(depName);
        }
        String goodAt = docData.getGoodAt();
        if (goodAt != null) {
            vs.cate_doc_skill.setText("擅长:" + goodAt);
        }

        if (vs.avatar != null) {
            // The flag is on for any nonzero expert value and off for 0.
            vs.avatar.setFlag(docData.getExpert() != 0);
            ImageUtils.loadImage(mThis, docData.getImage(), 5, vs.avatar);
        }
        mTable = (TableFragment) getSupportFragmentManager().findFragmentById(R.id.reg_doc_table);
        // This must run after docData is assigned, because requestSchedule reads the department id
        // and id from it.
        requestSchedule();
    }

    /**
     * Wraps the schedule list in a three-column table: column 0 is the date, column 1 the first
     * shift and column 2 the second. Row r reads list index r*2 for columns 0 and 1 and index
     * r*2+1 for column 2, so row 3, column 2 reads index 7.
     */
    TableAdapter getTableAdapter(final List<ScheduleData> data) {
        return new TableAdapter() {
            String[] title = new String[]{"放号日", "上午", "下午"};

            @Override
            public int getColumns() {
                return title.length;
            }

            @Override
            public int getRows() {
                // Integer division drops a trailing odd entry: a list of 5 gives 2 rows, and index
                // 4 is never shown.
                return data.size() / 2;
            }

            @Override
            public CharSequence getTitle(int col) {
                return (col < 0 || col >= getColumns()) ? null : title[col];
            }

            @Override
            public int getRowHighlight(int row) {
                // Only row index -1 gets the white background colour; every other row returns 0.
                return row == -1 ? getResources().getColor(R.color.white_bg) : 0;
            }

            @Override
            public int getColumnHighlight(int col) {
                // The date column gets the white background colour; the shift columns return 0.
                return col == 0 ? getResources().getColor(R.color.white_bg) : 0;
            }

            @Override
            public boolean isCellEnable(int row, int col) {
                // col / 2 maps columns 0 and 1 to the row's first entry and column 2 to its
                // second. The date column is never enabled, and a shift cell is enabled only when
                // its entry exists and its state is STATE_FREE.
                ScheduleData sd = data.get(row * 2 + col / 2);
                return col > 0 && sd != null && sd.getState() == ScheduleConstants.STATE_FREE;
            }

            @Override
            public CharSequence getValue(int row, int col) {
                int i = row * 2 + col / 2;
                ScheduleData d = data.get(i);
                CharSequence ret = null;
                // A null entry gives a null cell in the shift columns, while the date column still
                // goes on to find a date.
                if (d != null || col == 0) {
                    switch (col) {
                        case 0:
                            // the date column falls back to the next slot of the same day
                            if (d == null) {
                                d = data.get(i + 1);
                            }
                            // substring(5) drops the first five characters, so a yyyy-MM-dd value
                            // shows as MM-dd, followed by a space and the day text.
                            ret = new StringBuilder(d.getDate().substring(5)).append(' ').append(d.getDay()).toString();
                            SpannableString s = new SpannableString(ret);
                            // Bolds only the text before the first space, which is the date, and
                            // leaves the day text normal.
                            s.setSpan(new StyleSpan(Typeface.BOLD), 0, ret.toString().indexOf(' '), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            ret = s;
                            break;
                        case 1:
                            // The entry fills the first shift column only when its shift is 1. A
                            // non-empty description takes priority; otherwise the state's
                            // description from ScheduleConstants is used.
                            if (d.getShift() == 1) {
                                ret = d.getDesc();
                                if (TextUtils.isEmpty(ret)) {
                                    ret = ScheduleConstants.getStateDesc(d.getState());
                                }
                            }
                            break;
                        case 2:
                            // Same rule as column 1, applied to shift 2 for the second shift
                            // column.
                            if (d.getShift() == 2) {
                                ret = d.getDesc();
                                if (TextUtils.isEmpty(ret)) {
                                    ret = ScheduleConstants.getStateDesc(d.getState());
                                }
                            }
                            break;
                    }
                    // Any non-empty value, including the date, is scaled to 80% of the normal text
                    // size. SpannableString copies existing spans, so the date keeps its bold span
                    // under the new one.
                    if (!TextUtils.isEmpty(ret)) {
                        SpannableString e = new SpannableString(ret);
                        e.setSpan(new RelativeSizeSpan(0.8f), 0, ret.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        ret = e;
                    }
                }
                return ret;
            }
        };
    }

    private void requestSchedule() {
        String depId = docData.getDepId();
        String docId = docData.getID();
        // A JSONException here is only printed, and the request is still sent with whatever was
        // put.
        JSONObject urlParam = new JSONObject();
        try {
            urlParam.put("id", depId);
            urlParam.put("docId", docId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String reqUrl = UrlConfig.getRequestUrl(mThis, 776, urlParam);
        CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
            @InjectHttpOk
            private void success(ResponseEntity res) {
                System.out.println(res);
                // A response that is not a success result leaves the table without an adapter.
                if (res.isSuccessResult()) mTable.setTableAdapter(getTableAdapter(ScheduleData.parseScheduleListData(res.getResponse())));
            }

            @InjectHttpErr
            private void fail(ResponseEntity res) {
                // A failed request only shows a long toast; nothing retries it.
                Toast.makeText(RegDoctorActivity.this, "网络请求失败", Toast.LENGTH_LONG).show();
            }
        });
    }

}
