/*
 * Shows the activity_overlay layout as this screen's content, with no further logic.
 */
package com.cytebex.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.cytebex.acm.R;

public class OverlayActivity extends AppCompatActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_overlay);
  }
}
