/*
 * Provides the Android side of Platform: it binds the in-app billing service, shares text through
 * the system chooser, opens files through a content chooser and shows a native text-entry dialog.
 * It shares state with AndroidLauncher through public fields. openFile and the purchase flow store
 * callbacks here, and the launcher's onActivityResult reads them when the result comes back. The
 * connection callbacks set and clear billingService. Dialog work is posted to the Android UI
 * thread, while text going back to the game is posted to the libGDX thread.
 */
package net.mivetix.aliyatchess.android.billing;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.IBinder;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

import java.util.ArrayList;
import java.util.List;

import net.mivetix.aliyatchess.android.AndroidLauncher;
import net.mivetix.aliyatchess.android.R;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.ui.controls.NumberField;
import net.mivetix.platform.Platform;
import net.mivetix.platform.ResultCallback;
import net.mivetix.platform.StringCallback;
import net.mivetix.settings.Settings;
import net.ipaulpro.afilechooser.utils.FileUtils;

public final class BillingPlatform extends Platform
{
	/**
	 * Kept so AndroidLauncher.onDestroy can unbind the same connection.
	 */
	public ServiceConnection connection;
    /**
     * Answered once by AndroidLauncher.onActivityResult, which then sets it back to null.
     */
    public StringCallback purchaseCallback;
    /**
     * Answered by AndroidLauncher for request code 1234.
     */
    public ResultCallback<FileHandle> fileCallback;
    public AndroidLauncher launcher;
    public IInAppBillingService billingService;

	public BillingPlatform(final AndroidLauncher launcher)
	{
		this.connection = new ServiceConnection()
		{
			@Override
			public final void onServiceConnected(final ComponentName name, final IBinder service)
			{
				//Obtain the IInAppBillingService interface
				billingService = IInAppBillingService.Stub.asInterface(service);
			}
			
			@Override
			public final void onServiceDisconnected(final ComponentName name)
			{
				billingService = null;
			}
		};
		
		this.launcher = launcher;

		// Binding is asynchronous, so billingService stays null until onServiceConnected runs, and
		// calls made right after construction see no service.
		final Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		serviceIntent.setPackage("com.android.vending");
		launcher.bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * Speech does nothing on this platform.
	 */
	@Override public final void speak() {}

	@Override public final void share(final String text)
	{
		// Started on the UI thread; the shared text also serves as the chooser title.
		launcher.runOnUiThread(new Runnable()
		{
			@Override
			public final void run()
			{
		        Intent intent = new Intent(Intent.ACTION_SEND);
		        intent.setType("text/plain");
		        intent.putExtra(Intent.EXTRA_TEXT, text);
		        launcher.startActivity(Intent.createChooser(intent, text));
			}
		});
	}

	/**
	 * The result arrives later in AndroidLauncher.onActivityResult, which reads fileCallback; a
	 * second call replaces the earlier callback.
	 */
	@Override public final void openFile(final String name, final ResultCallback<FileHandle> cbk)
	{
        final Intent getContentIntent = FileUtils.createGetContentIntent();
        final Intent intent = Intent.createChooser(getContentIntent, name);
		launcher.startActivityForResult(intent, 1234);
		this.fileCallback = cbk;
	}

	@Override
	public final void showTextInput(final NumberField field)
	{
		launcher.runOnUiThread(new Runnable()
		{
			// A field of the Runnable, so the click and key listeners can read the typed text.
			EditText in;

			@Override
			public final void run()
			{
				final LayoutInflater factory = launcher.getLayoutInflater();
		        final View view = factory.inflate(R.layout.aliyat_textfield, null);
		        final Typeface font = Typeface.createFromAsset(launcher.getAssets(), "skin/champlimo.ttf");
		        final TextView lbl = (TextView) view.findViewById(R.id.lblInput);
		        in = (EditText) view.findViewById(R.id.txtInput);
		        final Button btnOk = (Button) view.findViewById(R.id.btnOk);
		        final Button btnCancel = (Button) view.findViewById(R.id.btnCancel);
		        
		        lbl.setText(field.getMessageText());
		        btnOk.setText(TextKey.OK.translate());
		        btnCancel.setText(TextKey.CANCEL.translate());

				final Dialog dialog = new Dialog(launcher);
		        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		        dialog.setContentView(view);
		        // Back presses and outside touches don't close it, so it closes only through OK,
		        // Cancel or Enter.
		        dialog.setCancelable(false);
		        in.setText(field.getText());
		        in.setSingleLine();
		        // The current text is preselected, so typing replaces it.
		        in.selectAll();

		        final List<InputFilter> filters = new ArrayList<>();

		        // A maximum of zero or less adds no length filter.
		        if (field.getMaxLength() > 0)	
		        	filters.add(new InputFilter.LengthFilter(field.getMaxLength()));

				// Only SIGNED, SECRET and YEAR change the input type; any other kind keeps
				// whatever the layout set.
				switch (field.kind)
				{
					case NumberField.FieldKind.SIGNED:
						in.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
						break;
					case NumberField.FieldKind.SECRET:
				        in.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				        in.setTransformationMethod(PasswordTransformationMethod.getInstance());
						break;
					case NumberField.FieldKind.YEAR:
						in.setInputType(InputType.TYPE_CLASS_NUMBER);
						break;
				}
				
		        // setFilters replaces the layout's filters, even when the list is empty.
		        in.setFilters(filters.toArray(new InputFilter[filters.size()]));
		        
		        btnOk.setOnClickListener(new View.OnClickListener()
		        {
					@Override public final void onClick(final View v)
					{
						// The dialog closes on the UI thread, but the trimmed text is applied on
						// the libGDX thread, where the field belongs.
						dialog.dismiss();
						Gdx.app.postRunnable(new Runnable()
						{
							@Override public final void run()
							{
								field.setText(in.getText().toString().trim());
							}
						});
					}
		        });
		        btnCancel.setOnClickListener(new View.OnClickListener()
		        {
					@Override public final void onClick(final View v)
					{
						dialog.dismiss();
					}
		        });
		        dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		        {
					@Override
					public final void onCancel(DialogInterface dialogInterface)
					{
						dialog.dismiss();						
					}
		        });
		        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		        
		        // Enter on key-down submits the same way as OK. Every other key and every key-up
		        // returns false, so the EditText still handles them.
		        in.setOnKeyListener(new View.OnKeyListener()
		        {
					@Override
					public final boolean onKey(final View v, final int code, final KeyEvent event)
					{
						boolean handled = false;
						if (event.getAction() == KeyEvent.ACTION_DOWN)
						{
							if (code == KeyEvent.KEYCODE_ENTER)
							{
								handled = true;
						        dialog.dismiss();
								Gdx.app.postRunnable(new Runnable()
								{
									@Override public final void run()
									{
										field.setText(in.getText().toString().trim());
									}
								});
							}

							return handled;
						}

						return false;
					}
		        });

		        lbl.setTypeface(font);
		        in.setTypeface(font);
		        btnOk.setTypeface(font);
		        btnCancel.setTypeface(font);

		        dialog.show();
			}
		});
	}

	@Override
	public String getPlatform()
	{
		return "android";
	}

	@Override
	public String getEnginePath(final String nom)
	{
		// For example, a nom of "foo" gives "engine/foo-android-arm".
		final String engine = "engine/" + nom + "-" + getPlatform() + "-" + getArchitecture();
		final FileHandle file = Gdx.files.local(".aliyat/" + engine);
		// The bundled file is copied over the local one when the local copy is missing or when the
		// stored changelog version is anything but "0.4.0". The copy is then marked executable,
		// and the local path is returned in every case.
		if (!file.exists() || !Settings.getInstance().getLastChangelogVersion().equals("0.4.0"))
		{
			Gdx.files.internal(engine).copyTo(file);
			file.file().setExecutable(true);
		}

		return file.file().getAbsolutePath();
	}

	@Override
	public String getArchitecture()
	{
		// Always "arm", whatever the device.
		return "arm";
	}
}
