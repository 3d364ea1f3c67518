package com.tellerel.foto.keren.c;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.tellerel.foto.keren.R;

public final class  ThirdHelpDialog extends Dialog
{
  public ThirdHelpDialog(Context paramActivity){	
	  
    super(paramActivity);
  }

  @Override
  protected final void onCreate(Bundle paramBundle)
{
    super.onCreate(paramBundle);
    // Feature 1 hides the title and must be requested before setContentView.
    requestWindowFeature(1);
    setContentView(R.layout.help3_activity);
  }
}
