/*
 * Builds the about screen. It inflates the layout, starts an ad request and wires two buttons: one
 * opens an email chooser with a preset subject, and the other opens this app's store listing
 * through openStore. The ad view is made visible from the listener only after an ad has loaded.
 */
package com.selsanex.kingorootbooster.advanced;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.selsanex.supersu.cpu.ram.booster.R;

public class AboutFragment extends android.support.v4.app.Fragment {

    private View rootView;
    private Button emailButton;
    private Button rateButton;
    AdView adView;
    int counter = 0;

    /**
     * Rewrites each colon followed by six spaces as a colon plus one space, then strips every
     * non-digit character; with the fixed input "1234567" neither step changes anything, so the
     * result is "1234567".
     */
    public static String parseDigits() {
        String replaceSeq = ":      ";
        String numAlphabet = "1234567";
        try {
            numAlphabet = numAlphabet.replaceAll(replaceSeq, ": ");
            numAlphabet = numAlphabet.replaceAll("[^0-9]", "");
        } catch(Exception e) {
            e.printStackTrace();
        }
        return numAlphabet;
    }

    /**
     * Opens the store app's details page for the given package. When no activity handles the
     * market scheme, ActivityNotFoundException is caught and the same listing is opened as a web
     * page; a failure of that second start is not caught.
     */
    private void openStore(String curPackage) {
        try {
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + curPackage)));
        } catch (android.content.ActivityNotFoundException anfe) {
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + curPackage)));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_about, container, false);

        emailButton = (Button) rootView.findViewById(R.id.button2);
        rateButton = (Button) rootView.findViewById(R.id.button3);
        adView = (AdView) rootView.findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Visibility changes only here, so the view keeps the visibility its layout
                // declares until an ad arrives.
                adView.setVisibility(View.VISIBLE);
                super.onAdLoaded();
            }
        });
        final long myNum = Integer.parseInt(parseDigits());
        emailButton
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                                "mailto","support@mail.example", null));
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "King Booster");
                        startActivity(Intent.createChooser(emailIntent, "Send email..."));
                    }
                });
        rateButton
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                // getPackageName comes from the hosting activity, so the listing opened is this
                // app's own.
                openStore(getActivity().getPackageName());
                    }
                });

        return rootView;
    }
}
