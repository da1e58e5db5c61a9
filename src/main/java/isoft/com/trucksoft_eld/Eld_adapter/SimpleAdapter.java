/*
 * Shows one vehicle's fuel level, battery message and maintenance link as a single-row adapter
 * backed by one Vehicle_model. getView inflates the row once and reuses its views through a
 * ViewHolder. The "admin_view_status" preference decides whether the maintenance link is visible.
 * Tapping the link writes the vehicle's details to Preference and to intent extras before opening
 * Maintenanced; tapping the battery text appends another inflated row into linval.
 */
package isoft.com.trucksoft_eld.Eld_adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import isoft.com.trucksoft_eld.Eld_activity.Maintenanced;
import isoft.com.trucksoft_eld.Eld_mapnew.Vehicle_model;
import isoft.com.trucksoft_eld.Multiused.Constant;
import isoft.com.trucksoft_eld.Multiused.Preference;
import isoft.com.trucksoft_eld.R;

public class SimpleAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    private boolean isGrid;
    Vehicle_model v_detail;
    private Context context;

    Preference pref;

    public SimpleAdapter(Context p_context, boolean isGrid, Vehicle_model v_detail) {
        layoutInflater = LayoutInflater.from(p_context);
        this.isGrid = isGrid;
        this.v_detail=v_detail;
        context=p_context;

        pref=Preference.getInstance(p_context);
    }

    @Override
    public int getCount() {
        // Always exactly one row, whatever list or grid hosts it, and every position renders the
        // same v_detail.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than vehicle data; callers cannot get v_detail
        // through this method.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up only when a row is first inflated; recycled rows get their holder
        // back from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.simple_grid_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.text_view);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
            viewHolder.progressBar=(ProgressBar)convertView.findViewById(R.id.progressBar1);
            viewHolder.txtflevel=(TextView)convertView.findViewById(R.id.txt_flevel);
            viewHolder.txtbattery=(TextView) convertView.findViewById(R.id.text4) ;
            viewHolder.lin_maintenance = (LinearLayout) convertView.findViewById(R.id.lin_maintenance);

            viewHolder.linval=(LinearLayout)convertView.findViewById(R.id.linval);



            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();


        }


        String role=pref.getString("admin_view_status");
        // A value of "0" shows the maintenance link and any other non-empty value hides it. Null,
        // empty or "null" leaves the visibility as inflated or as a recycled row left it.
        if(role != null && role.length() >0 && !role.contentEquals("null")){
            if(role.contentEquals("0")){

            viewHolder.lin_maintenance.setVisibility(View.VISIBLE);


            }else{
                viewHolder.lin_maintenance.setVisibility(View.GONE);
            }

        }

        String fuel=v_detail.getFuel();
       Log.e("driver", "#"+v_detail.getdriver_name());
       Log.e("model", "#"+v_detail.getmodel_name());
        Log.e("getFuel", "#"+v_detail.getFuel());
        Log.e("getBattery", "#"+v_detail.getBattery());


        if(fuel != null && fuel.length()>0 && !fuel.contentEquals("null")){
          // Truncates toward zero for the progress bar while the text keeps the raw string: "72.9"
          // gives progress 72 and the label "72.9". Non-numeric text makes parseDouble throw
          // NumberFormatException.
          int flevel= (int) Double.parseDouble(fuel);
            viewHolder.progressBar.setProgress(flevel);
            viewHolder.txtflevel.setText(""+fuel);
        }else{
            // With no fuel value the bar shows 1 and the label is left unchanged.
            viewHolder.progressBar.setProgress(1);
        }

        String battery=v_detail.getBattery();
        if(battery != null && battery.length()>0 && !battery.contentEquals("null")) {
            int battery_value= (int) Double.parseDouble(battery);

            // Truncation means "1.9" becomes 1 and still gets the recharge warning, while "12.6"
            // becomes 12 and shows "Level: 12.6 volts.".
            if(battery_value<=1){
                viewHolder.txtbattery.setText("Recharge immediately to avoid problems.");
            }else{
                viewHolder.txtbattery.setText("Level: "+v_detail.getBattery()+" volts.");
            }

        }else{
            // A missing or "null" battery value is treated the same as a low one.
            viewHolder.txtbattery.setText("Recharge immediately to avoid problems.");
        }


        // The listener is set again on every getView call and replaces the previous one, so it
        // always uses the current v_detail.
        viewHolder.lin_maintenance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent myIntent = new Intent(context, Maintenanced.class);


                // The image key and the model key both receive the model name, and the intent
                // extras below repeat the same four values.
                pref.putString(Constant.V_IMGURL,v_detail.getmodel_name());
                pref.putString(Constant.V_MODEL,v_detail.getmodel_name());
                pref.putString(Constant.V_ODO,v_detail.getOdometer());
                pref.putString(Constant.V_VIN,v_detail.getvin());

                Log.e("driverzz", "#"+v_detail.getdriver_name());
                Log.e("modelzz", "#"+v_detail.getmodel_name());
                Log.e("getFuelzz", "#"+v_detail.getFuel());
                Log.e("getBatteryzz", "#"+v_detail.getBattery());


                myIntent.putExtra("imgurl", v_detail.getmodel_name());
                myIntent.putExtra("model_name", v_detail.getmodel_name());
                myIntent.putExtra("odometer", v_detail.getOdometer());
                myIntent.putExtra("vin", v_detail.getvin());


                context.startActivity(myIntent);
            }
        });
         // Each tap inflates one more dailystatus view into linval; nothing here removes them, so
         // the rows pile up.
         viewHolder.txtbattery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                addview(viewHolder.linval);

            }
        });


        return convertView;
    }


    /**
     * Caches the row's child views so a recycled convertView needs no findViewById calls.
     */
    static class ViewHolder {
        TextView textView;
        ImageView imageView;
        ProgressBar progressBar;
        TextView txtflevel,txtbattery;

        LinearLayout linval,lin_maintenance;
    }



    private void addview(LinearLayout linlayout) {
        // Inflating with the parent but attachToRoot false applies the parent's layout params;
        // addView then attaches the view explicitly.
        linlayout.addView(LayoutInflater.from(context).inflate(R.layout.dailystatus, linlayout,false));
    }



}
