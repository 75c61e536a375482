/*
 * Lists the doctors of one department and opens a doctor's profile when one is tapped.
 * renderContentView reads the department from the incoming JSON and the registration time type
 * from the application, then regExpert sends the 780 request for that department. The time type
 * picks both the model class and the adapter for the list, and later how a tapped item is cast, so
 * both places must branch alike. A tap sends the 773 request for that doctor, adds the department
 * id to its response and opens DoctorBriefActivity with the result.
 */
package com.wellebex.scsnszxyy.activity.register;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DepartmentData;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.medclientengine.object.DoctorDataNew;
import com.wellebex.scsnszxyy.R;
import com.wellebex.scsnszxyy.activity.depart.DoctorBriefActivity;
import com.wellebex.scsnszxyy.adapter.DoctorListAdapter;
import com.wellebex.scsnszxyy.adapter.DoctorListAdapterNew;
import com.wellebex.scsnszxyy.application.AppConfig;
import com.wellebex.scsnszxyy.application.MedicalApplication;
import com.wellebex.scsnszxyy.application.UrlConfig;
import com.wellebex.scsnszxyy.base.HsBaseActivity;
import com.wellebex.scsnszxyy.manager.CommonManager;
import com.medutilities.JsonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@InjectLayer(R.layout.expertlistshow_layout)
public class RegExpertListActivity extends HsBaseActivity {
    @InjectAll
    Views vs;
    private List<DoctorData> dataList;
    private DepartmentData departmentData;
    /**
     * Read once from the application in renderContentView. regExpert and the callbacks branch on
     * it, and 1 selects the dated DoctorDataNew path.
     */
    int regTimeType;
    MedicalApplication myapp;
    /**
     * Both are set in renderContentView, from the dep_mode setting and the hid key; with a
     * dep_mode other than 1 or 2, depId stays null.
     */
    private String depId, hospId;

    class Views {
        ListView mLeft;
    }

    @Override
    public void renderContentView(Bundle savedInstanceState, JSONObject data) {
        data = CommonManager.parseToData(data);
        myapp = (MedicalApplication) getApplication();
        regTimeType = myapp.getRegTimeType();
        hospId = JsonUtils.getStr(data, "hid");
        departmentData = new DepartmentData(data);
        // dep_mode 1 takes the department's ID and 2 its DeptId. The same rule is repeated in
        // regExpert and in the click callback.
        int depMode = AppConfig.versionParamInteger(this, "dep_mode");
        if (depMode == 1) {
            depId = departmentData.getID();
        } else if (depMode == 2) {
            depId = departmentData.getDeptId();
        }

        regExpert(departmentData);
    }

    /**
     * Builds the department query, sends it, and on success fills the list and installs the click
     * listener. The parameter shadows the field of the same name and is the one captured by the
     * nested callbacks.
     */
    void regExpert(final DepartmentData departmentData) {
        JSONObject urlParam = new JSONObject();
        try {
            int depMode = AppConfig.versionParamInteger(this, "dep_mode");
            if (depMode == 1) {
                urlParam.put("id", departmentData.getID());
            } else if (depMode == 2) {
                urlParam.put("id", departmentData.getDeptId());
            }

            // Only type 1 adds a schDate of today, formatted yyyy-MM-dd in the device's default
            // time zone; other types send no date.
            if (regTimeType == 1) {
                SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String schDate = sDateFormat.format(new Date());
                urlParam.put("schDate", schDate);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A JSONException while building urlParam is only printed, and the request still goes out
        // with what was added.
        String reqUrl = UrlConfig.getRequestUrl(mThis, 780, urlParam);
        CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
            @InjectHttpOk
            private void success(ResponseEntity res) {
                if (res.isSuccessResult()) {
                    JSONObject json = res.getResponse();
                    // The model type chosen here must match the cast in the item click listener
                    // below, which branches on the same regTimeType.
                    if (regTimeType == 1) {
                        List<DoctorDataNew> dataListNew = DoctorDataNew.parseToList(json);
                        // Only an empty list triggers the message and the early return, which also
                        // skips installing the click listener. A null list goes on to the adapter.
                        if (dataListNew != null && dataListNew.size() == 0) {
                            MessageUtils.showMessage(mThis, "该科室没有医生数据！");
                            return;
                        }
                        DoctorListAdapterNew adapter = new DoctorListAdapterNew(dataListNew);
                        vs.mLeft.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    } else {
                        // This branch also stores the list in dataList; the type-1 branch keeps
                        // its list local.
                        dataList = DoctorData.parseDoctorListData(json);
                        if (dataList != null && dataList.size() == 0) {
                            MessageUtils.showMessage(mThis, "该科室没有医生数据！");
                            return;
                        }
                        DoctorListAdapter adapter = new DoctorListAdapter(dataList);
                        vs.mLeft.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    }

                    // The listener is set only after a successful response with a non-empty list.
                    vs.mLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            JSONObject r = new JSONObject();
                            // Assigned once in each branch, which keeps it effectively final so
                            // the nested callback can put it in the title.
                            String doctorName;
                            if (regTimeType == 1) {
                                DoctorDataNew doc = (DoctorDataNew) parent.getItemAtPosition(position);
                                doctorName = doc.getName();
                                try {
                                    // DoctorDataNew supplies the doctor id through getDocId, and
                                    // DoctorData through getID; r carries only that id.
                                    r.put("id", doc.getDocId());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            } else {
                                DoctorData doc = (DoctorData) parent.getItemAtPosition(position);
                                doctorName = doc.getName();
                                try {
                                    r.put("id", doc.getID());
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                            try {

                                String reqUrl = UrlConfig.getRequestUrl(mThis, 773, r);
                                CloudUtils.sendGetRequest(reqUrl, true, mThis, new JsonResultHandler() {
                                    @InjectHttpOk
                                    private void success(ResponseEntity res) {
                                        if (res.isSuccessResult()) {
                                            JSONObject json = res.getResponse();
                                            // depId follows the same dep_mode rule as the list
                                            // request, so the brief screen gets the same
                                            // department id. Any other mode adds nothing.
                                            int depMode = AppConfig.versionParamInteger(RegExpertListActivity.this, "dep_mode");
                                            if (depMode == 1) {
                                                JsonUtils.put(json, "depId", departmentData.getID());
                                            } else if (depMode == 2) {
                                                JsonUtils.put(json, "depId", departmentData.getDeptId());
                                            }
                                            // The title is the doctor's name followed by 医生. The
                                            // response JSON, with depId added, is passed on as a
                                            // string.
                                            openActivity(makeStyle(DoctorBriefActivity.class, mModuleType, doctorName + "医生", "back", "返回", null, null), json.toString());
                                        } else {
                                            // A non-success response shows the server's own
                                            // message.
                                            MessageUtils.showMessage(mThis, res.getMessage());
                                        }
                                    }

                                    @InjectHttpErr
                                    private void fail(ResponseEntity res) {
                                        MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            @InjectHttpErr
            private void fail(ResponseEntity res) {
                // A failed list request shows the request_fail string resource.
                MessageUtils.showMessage(mThis, getResources().getString(R.string.request_fail));
            }
        });

    }
}
