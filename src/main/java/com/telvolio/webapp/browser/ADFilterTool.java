/*
 * Checks a URL against the AppConfig filter rules and returns true on the first match; a null rule
 * list gives false.
 */
package com.telvolio.webapp.browser;

import android.content.Context;

import com.telvolio.webapp.app.AppConfig;
import com.telvolio.webapp.db.model.IpModel;

import java.util.List;

public class ADFilterTool {



    public static boolean hasAd(Context context, String url){

        List<IpModel> ipModels = AppConfig.getInstance(context).getFilterIps();
        if(ipModels!=null){
            for(IpModel model:ipModels){
                // Match 0 means substring match; match 1 means case-insensitive equality.
                if(model.getMatch() == 0 && url.contains(model.getHots())){
                    return true;
                }else if(model.getMatch() == 1 && model.getHots().equalsIgnoreCase(url)){
                    return true;
                }
            }
        }
        return false;
    }



}
