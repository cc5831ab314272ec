/*
 * Builds a scrollable account settings form with an avatar picker and cropper, a subscription
 * panel, text rows, a gender select box, a birthdate picker and a sign-out button. Each control
 * writes its edits straight into the shared AccountSettings instance through setAccountField.
 * Leaving through the header back button uploads the account before switching to the analysis
 * screen. Text rows are built by buildField, which takes the starting value either from
 * AccountSettings or, for private fields, from the private section of Privacy.account. The avatar
 * flow runs file picking, then decoding on the render thread, then cropping, and stores the result
 * as Base64 PNG text.
 */
package net.mivetix.account;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Base64Coder;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.ByteArrayOutputStream;

import net.cloud.client.AccountService;
import net.cloud.client.Privacy;
import net.melsatia.ErrorCallback;
import net.mivetix.app.AccountSettings;
import net.mivetix.app.ChessGame;
import net.mivetix.app.resources.ResourceManager;
import net.mivetix.app.resources.locale.TextKey;
import net.mivetix.platform.ResultCallback;
import net.mivetix.settings.Settings;
import net.mivetix.screens.ScrollableScreen;
import net.mivetix.ui.controls.ImageCropDialog;
import net.mivetix.ui.controls.NumberField;
import net.mivetix.ui.dialog.DatePickerDialog;
import net.mivetix.ui.dialog.MessageDialog;

public final class AccountScreen extends ScrollableScreen
{
    /**
     * Unlike the header back button, this path does not call uploadAccount before entering the
     * analysis screen.
     */
    @Override public final void goBack() { ChessGame.analysisScreen.enter(); }
    public AccountScreen(ChessGame game) {super("icon-settings", "", game);}
    /**
     * Shorthand for an editable, non-private row whose value is read from and written back to
     * AccountSettings.
     */
    private void addField(String key, String title) { buildField(key, title, false, false); }

    @Override public final void show()
    {
        super.show();

        header.setTitle(TextKey.ACCOUNT_SETTINGS.translate());
        header.addLeft(ResourceManager.getSkinDrawable("icon-back"), false, new ClickListener()
        {
            @Override public final void clicked(InputEvent e, float x, float y)
            {
                // The upload is requested before the screen switch so that values gathered by this
                // screen's change listeners are pushed.
                AccountSettings.getInstance().uploadAccount();
                ChessGame.analysisScreen.enter();
            }
        });

        // Avatar & Subscription type
        {
            Table t = new Table(skin);
            t.defaults().pad(10);

            // The stored "avatar" field is the same text that the crop callback below writes, so a
            // newly picked avatar shows again on later visits.
            final Image avatar = new Image(ResourceManager.getInstance().getAvatarDrawable(AccountSettings.getInstance().getAccountField("avatar")));
            avatar.addListener(new ClickListener()
            {
                @Override public void clicked(InputEvent event, float x, float y)
                {
                    String title = TextKey.PICK_AVATAR.translate();
                    ChessGame.platform.openFile(title, new ResultCallback<FileHandle>()
                    {
                        @Override public void onResult(final FileHandle handle, Exception ex)
                        {
                            // A non-null exception from the file picker is reported as an invalid
                            // picture, and nothing is decoded.
                            if (ex == null)
                            {
                                // Pixmap and Texture work needs the render thread, and the picker
                                // callback may arrive on another thread, so decoding is posted to
                                // the render loop.
                                Gdx.app.postRunnable(new Runnable()
                                {
                                    @Override public void run()
                                    {
                                        byte[] fileData = handle.readBytes();
                                        Pixmap picture;
                                        try
                                        {
                                            // Bytes that cannot be decoded as an image make Pixmap
                                            // throw GdxRuntimeException, which ends the flow with
                                            // a message before any dialog opens.
                                            picture = new Pixmap(fileData, 0, fileData.length);
                                        }
                                        catch (GdxRuntimeException e)
                                        {
                                            MessageDialog.showMessage(TextKey.INVALID_PICTURE.translate());
                                            return;
                                        }
                                        // The crop callback ignores ex and acts only when an
                                        // encoded image stream comes back.
                                        ImageCropDialog cropDialog = new ImageCropDialog(picture, new ResultCallback<ByteArrayOutputStream>()
                                        {
                                            @Override public void onResult(ByteArrayOutputStream image, Exception ex)
                                            {
                                                if (image != null)
                                                {
                                                    byte[] pngData = image.toByteArray();
                                                    // The cropped PNG is decoded again to build the
                                                    // avatar texture, and the Texture keeps its own copy
                                                    // of the pixels, so the pixmap is released right
                                                    // after.
                                                    Pixmap pixmap = new Pixmap(pngData, 0, pngData.length);
                                                    avatar.setDrawable(new TextureRegionDrawable(new TextureRegion(new Texture(pixmap))));
                                                    pixmap.dispose();
                                                    // Stored as Base64 text broken into lines, which is
                                                    // the form getAvatarDrawable receives on the next
                                                    // show.
                                                    AccountSettings.getInstance().setAccountField("avatar", Base64Coder.encodeLines(pngData));
                                                }
                                            }
                                        });
                                        cropDialog.show(ChessGame.stage);
                                    }
                                });
                            }
                            else
                            {
                                MessageDialog.showMessage(TextKey.INVALID_PICTURE.translate());
                            }
                        }
                    });
                }
            });

            Table subscriptionTable = new Table();
            subscriptionTable.defaults().pad(10);

            Label subText = new Label(TextKey.ACCOUNT_SUBSCRIPTION_FREE.translate(), skin);

            subText.setText(TextKey.ACCOUNT_SUBSCRIPTION_SUBSCRIBE.translate());
            // The last setText wins, so the label always shows the fixed text BETA TESTER in
            // green.
            subText.setText("BETA TESTER");
            subText.setColor(Color.GREEN);

            final TextButton upgradeButton = new TextButton(TextKey.UPGRADE.translate(), skin);

            Label typeLabel = createSmallLabel(TextKey.ACCOUNT_SUBSCRIPTION_TYPE.translate());
            typeLabel.setAlignment(Align.center);
            subscriptionTable.add(typeLabel).center().fillX().row();
            subscriptionTable.add(subText);
            subscriptionTable.row();
            subscriptionTable.add(upgradeButton).growX();

            // The avatar gets a fixed 192-unit square, and the subscription column grows into the
            // remaining width and height.
            t.add(avatar).size(192);
            t.add(subscriptionTable).grow();

            addRow(t);
        }
        addSeparator();

        // User fields
        {
            // Email is read from the private section and disabled, so it is shown but cannot be
            // typed into here.
            buildField("email", TextKey.EMAIL.translate(), true, true);
            addSeparator();

            addField("first-name", TextKey.FIRST_NAME.translate());
            addField("last_name", TextKey.LAST_NAME.translate());
            addSeparator();

            // A stored gender is a TextKey key and is translated to the label that the select box
            // lists, while an empty value selects the empty first label, which belongs to
            // Unspecified.
            String gender = AccountSettings.getInstance().getAccountField("gender").equals("")
                    ? ""
                    : TextKey.lookup(AccountSettings.getInstance().getAccountField("gender"));
            String genderTitle = TextKey.GENDER.translate();
            Array<String> genderLabels = Gender.getLabels();
            final ResultCallback<Integer> genderCallback = new ResultCallback<Integer>()
            {
                @Override public void onResult(Integer value, Exception e)
                {
                    // The index maps straight into Gender.values() because getLabels lists labels
                    // in declaration order, so index 0 stores "" and index 2 stores the Female
                    // key.
                    AccountSettings.getInstance().setAccountField("gender", Gender.values()[value].key);
                }
            };
            Table genderTable = new Table(skin);
            genderTable.defaults().pad(10);
            final SelectBox<String> genderBox = new SelectBox<>(skin);
            genderBox.setItems(genderLabels);
            genderBox.setSelected(gender);
            genderBox.addListener(new ChangeListener()
            {
                @Override public void changed(ChangeEvent event, Actor actor)
                {
                    genderCallback.onResult(genderBox.getSelectedIndex(), null);
                }
            });
            genderTable.add(createSmallLabel(genderTitle)).width(120);
            genderTable.add(genderBox).growX().row();
            addRow(genderTable);

            final String birthdateTitle = TextKey.BIRTHDATE.translate();
            Table birthdateTable = new Table(skin);
            birthdateTable.defaults().pad(10);
            new Label(birthdateTitle, skin);
            // Dates are stored with '.' separators and shown with '/'
            final TextButton birthdateButton = new TextButton(AccountSettings.getInstance().getAccountField("birthdate").replace(".", "/"), skin);
            birthdateButton.addListener(new ClickListener()
            {
                @Override public void clicked(InputEvent event, float x, float y)
                {
                    // The picker starts from the stored dot-separated value, and on success the
                    // raw result is stored, e.g. "12.05.1990" is kept as is and shown as
                    // "12/05/1990".
                    DatePickerDialog.open(birthdateTitle, AccountSettings.getInstance().getAccountField("birthdate"), new ResultCallback<String>()
                    {
                        @Override public void onResult(String date, Exception e)
                        {
                            // A non-null error leaves both the button text and the stored
                            // birthdate unchanged.
                            if (e == null)
                            {
                                birthdateButton.setText(date.replace(".", "/"));
                                AccountSettings.getInstance().setAccountField("birthdate", date);
                            }
                        }
                    });
                }
            });
            birthdateTable.add(createSmallLabel(birthdateTitle)).width(120);
            birthdateTable.add(birthdateButton).growX().row();
            addRow(birthdateTable);
            addSeparator();

            addField("region", TextKey.REGION.translate());
            addField("country", TextKey.COUNTRY.translate());
            addSeparator();

            addField("club", TextKey.CLUB.translate());
            addSeparator();

            TextButton signOutButton = new TextButton(TextKey.SIGN_OUT.translate(), skin);
            signOutButton.addListener(new ClickListener()
            {
                @Override public void clicked(InputEvent event, float x, float y)
                {
                    AccountService.signOut(new ErrorCallback()
                    {
                        @Override public void onError(Exception e)
                        {
                            // Account state is cleared and the signing-out flag is set whether or
                            // not signOut reported an error, but only a null error leads to the
                            // sign-in screen.
                            AccountSettings.clearInstance();
                            Settings.getInstance().setSigningOut(true);
                            if (e == null) ChessGame.signInScreen.enter();
                        }
                    });
                }
            });
            addRow(signOutButton);
        }
    }

    /**
     * isDisabled blocks editing, and isPrivate switches only where the starting value is read
     * from, because edits always go back to AccountSettings under the same key.
     */
    private void buildField(final String key, final String text, boolean isDisabled, boolean isPrivate)
    {
        Table t = new Table(skin);
        t.defaults().pad(10);

        String value = isPrivate
                ? Privacy.account.getSection(AccountService.Visibility.PRIVATE).getString(key)
                : AccountSettings.getInstance().getAccountField(key)
        ;

        final NumberField field = new NumberField(value);

        // The title also serves as placeholder text while the field is empty.
        field.setMessageText(text);
        field.setDisabled(isDisabled);

        field.addListener(new ChangeListener()
        {
            @Override public void changed(ChangeEvent event, Actor actor)
            {
                // Every change stores the whole current text, so AccountSettings tracks each
                // keystroke rather than a final commit.
                AccountSettings.getInstance().setAccountField(key, field.getText());
            }
        });

        t.add(createSmallLabel(text)).width(120);
        t.add(field).growX();
        t.row();
        addRow(t);
    }
}
