/*
 * Shows a settings screen with a banner ad, a switch saved under the "switch" preference, and a
 * button that opens a dialog for picking a video timer length. Each of the four dialog choices
 * stores a length in seconds under "timer", confirms it with a toast and closes the dialog. The
 * cancel icon closes the dialog without saving anything.
 */
package com.brinedor.islamicvideoplayer;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class SettingsTimer extends AppCompatActivity {
    TextView timer_btn;
    Dialog custome_dialog;
    YourPreference yourPreference;
    Switch aSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_timer);

        // Ads are initialised with the id from resources before the banner sends its request.
        MobileAds.initialize(this,
                getResources().getString(R.string.banner_adid));

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);


        timer_btn = findViewById(R.id.timer_btn);
        aSwitch = findViewById(R.id.switch_btn);

        yourPreference = YourPreference.getInstance(this);

        // Restores the saved state before the listener is attached, so this setChecked call does
        // not write the preference back.
        if (yourPreference.get_switch("switch")) {
            aSwitch.setChecked(true);
        } else if (!yourPreference.get_switch("switch")) {
            aSwitch.setChecked(false);
        }
        aSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Each toggle saves the new state at once, with no separate save step.
                if (isChecked) {
                    yourPreference.set_switch("switch", true);
                } else {
                    yourPreference.set_switch("switch", false);
                }

            }
        });


        timer_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new Dialog is built on each press, and the choice handlers dismiss whichever
                // one the field currently holds.
                custome_dialog = new Dialog(SettingsTimer.this);
                custome_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                custome_dialog.setContentView(R.layout.custome_dialog);
                TextView btn_fift = custome_dialog.findViewById(R.id.btn_fif);
                TextView btn_thirt = custome_dialog.findViewById(R.id.btn_thirt);
                TextView btn_fort = custome_dialog.findViewById(R.id.btn_fourt);
                TextView btn_sixt = custome_dialog.findViewById(R.id.btn_sixt);

                ImageView can_icon = custome_dialog.findViewById(R.id.can_icon);

                btn_fift.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stored in seconds: 900 / 60 = 15 minutes, matching the toast. The other
                        // choices store 1800, 2700 and 3600.
                        yourPreference.set_timer("timer", 900);
                        Toast.makeText(SettingsTimer.this, "Video Timer Set For 15 minutes", Toast.LENGTH_SHORT).show();
                        custome_dialog.dismiss();
                    }
                });

                btn_thirt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        yourPreference.set_timer("timer", 1800);
                        Toast.makeText(SettingsTimer.this, "Video Timer Set For 30 minutes", Toast.LENGTH_SHORT).show();
                        custome_dialog.dismiss();
                    }
                });
                btn_fort.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        yourPreference.set_timer("timer", 2700);
                        Toast.makeText(SettingsTimer.this, "Video Timer Set For 45 minutes", Toast.LENGTH_SHORT).show();
                        custome_dialog.dismiss();
                    }
                });
                btn_sixt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        yourPreference.set_timer("timer", 3600);
                        Toast.makeText(SettingsTimer.this, "Video Timer Set For 60 minutes", Toast.LENGTH_SHORT).show();
                        custome_dialog.dismiss();
                    }
                });

                // Closing without a choice leaves the previously saved timer unchanged.
                can_icon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        custome_dialog.dismiss();
                    }
                });
                custome_dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {

                    }
                });

                custome_dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                    }
                });
                custome_dialog.show();
            }
        });


    }


}
