/*
 * Fetches the host filter list from the apiFilter URL, passing the "vno" extra as the client's
 * version. When the reply holds a non-empty list, it saves the server's version under
 * "filter_vno". It then inserts every entry whose operator is 1 into ipDao; operator 0 entries are
 * read but not stored. Finally it logs every stored row and stops itself.
 */
package com.telvolio.webapp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.telvolio.webapp.MainApplication;
import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.db.model.IpModel;
import com.telvolio.webapp.modes.IpBean;
import com.telvolio.webapp.utils.L;
import com.telvolio.webapp.utils.SPUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateFilterIpService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String vno = null;

        try {
            // A null intent throws here, which calls stopSelf, but update still runs with a null
            // vno.
            vno = intent.getStringExtra("vno");
        }catch (Exception e)
        {
            e.printStackTrace();
            stopSelf();
        }


        update(vno);
        return START_NOT_STICKY;
    }

    private void update(String vno) {
        String url = AppConfig.getInstance(this).apiFilter;
        Call<IpBean> call = MainApplication.getServerAPI().getFilterHosts(url, vno);
        call.enqueue(new Callback<IpBean>() {
            @Override
            public void onResponse(Call<IpBean> call, Response<IpBean> response) {
                // A missing response, body or data object skips all storage and just stops the
                // service.
                if( response != null && response.body() != null && response.body().getDatas() != null ) {
                    IpBean.IpData datas = response.body().getDatas();
                    // 有新的列表时，保存服务器返回的版本号
                    if (!datas.getList().isEmpty()) {
                        // The version is only saved for a non-empty list, so an empty reply keeps
                        // the old version for the next request.
                        SPUtils.put(UpdateFilterIpService.this, "filter_vno", datas.getVno());
                    }

                    if (datas.getList().isEmpty()) {
                        stopSelf();
                        return;
                    }


                    for (IpBean.Ip ip : datas.getList()) {
                        IpModel ipModel = new IpModel();
                        ipModel.setHots(ip.getHots());
                        ipModel.setOperator(ip.getOperator());
                        ipModel.setMatch(ip.getMatch());
                        //白名单
                        if (ip.getOperator() == 0) {
                        }
                        //黑名单
                        if (ip.getOperator() == 1) {
                            // Each entry is inserted as a new row; nothing here removes rows
                            // stored by earlier updates.
                            MainApplication.ipDao.insert(ipModel);
                        }
                    }

                    // Loads the whole table only to log each stored row.
                    List<IpModel> ipModels = MainApplication.ipDao.loadAll();
                    for (IpModel ipModel : ipModels) {
                        Log.e("tag", ipModel.toString());

                    }
                }

                stopSelf();
            }

            @Override
            public void onFailure(Call<IpBean> call, Throwable t) {
                L.e(t.toString());
                stopSelf();
            }
        });
    }
}
