/*
 * Runs a settings and packages screen in which a horizontal Gallery lists the children of one
 * GalleryItem, and choosing an entry fills a description area with one panel for it. The panels
 * are language, video quality, notifications, contact details, a web help page, the profile, or a
 * package's purchase options. setupScreen must run before any selection: it records the screen
 * type and the current item, inflates only the panels that type needs, and attaches a new adapter.
 * showSelectedItem and refreshGallery then choose and fill a panel. For packages, loadPurchaseData
 * reads purchase rows from a session cache or an asynchronous query, showPurchaseOptions builds
 * one subscribe or unsubscribe row per option, and subscribePack and unsubscribePack send requests
 * through syncHelper. onSubscribeResponse and onUnsubscribeResponse report the result, rebuild
 * subscribed flags from session data and reset the subscribed-only checkbox without firing its
 * listener.
 */
package com.bratavan.aptvnew;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellavik.android.engine.core.config.AppConfig;
import com.ellavik.android.engine.data.response.PurchaseItemEntry;
import com.ellavik.android.engine.data.model.ImageRequest;
import com.ellavik.android.engine.data.response.PromoResponse;
import com.ellavik.android.engine.core.response.UnsubscriptionResult;
import com.ellavik.android.engine.utils.EngineUtils;
import com.symetia.adapter.ItemListAdapter;
import com.symetia.data.GalleryItem;
import com.symetia.data.ItemTag;
import com.symetia.data.StateData;
import com.symetia.utils.Common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * rootView, inflater, context, stateHelper, syncHelper, lazyLoader and the notify methods used
 * here are not declared in this class and are inherited. Most view fields stay null until
 * onPrepare or the matching setupScreen branch assigns them, so code that reads a panel field must
 * run after the setup that inflates it.
 */
public final class SettingsScreen
  extends BaseView
{
  ImageView packImage = null;
  ImageView packMoreImage = null;
  TextView packName = null;
  TextView packDescription = null;
  LinearLayout packDetailsLayout = null;
  ScrollView packDetailsScroll = null;
  View.OnClickListener packageClickListener = null;
  Button promoActivateButton = null;
  EditText promoCodeInput = null;
  RelativeLayout promoCodeView = null;
  RelativeLayout packagesView = null;
  /**
   * showPurchaseOptions sets this to the code of the purchase row already held and resets it to
   * null at the start of each call. It is therefore null when no row of the last shown pack
   * matched.
   */
  String selectedPurchaseId = null;
  /**
   * Paired with selectedPurchaseId: showPurchaseOptions sets it to false at the start of every
   * call and to true once it draws a subscribed row.
   */
  Boolean isSubscribed = Boolean.valueOf(false);
  private RelativeLayout settingsRootView = null;
  RelativeLayout languageSettingView = null;
  RelativeLayout videoQualitySettingView = null;
  RelativeLayout notificationSettingView = null;
  RelativeLayout unsubscriptionView = null;
  RelativeLayout helpView = null;
  RelativeLayout termsView = null;
  RelativeLayout aboutView = null;
  RelativeLayout privacyView = null;
  RelativeLayout contactDetailsView = null;
  RelativeLayout helpContactView = null;
  RelativeLayout profileSettingView = null;
  ScrollView videoQualityScroll = null;
  ScrollView languageScroll = null;
  ScrollView contactDetailsScroll = null;
  private LinearLayout blankSpaceLayout = null;
  private LinearLayout itemSelectedLayout = null;
  private RelativeLayout headingSelectionLayout = null;
  public boolean isActive = false;
  /**
   * The gallery cell whose genre label showSelectedItem hid last. On the next selection that label
   * is restored from its item's background, and then this field moves to the new cell.
   */
  View selectedGenreView = null;
  TextView subscribeNameText = null;
  TextView subscribeDescText = null;
  TextView unsubscribeNameText = null;
  TextView unsubscribeDescText = null;
  TextView daysLeftText = null;
  TextView genreNameHeading = null;
  Button unsubscribeButton = null;
  String headerText;
  /**
   * The header passed to setupScreen. showSelectedItem calls a method on it with no null check, so
   * setupScreen must have run before any selection arrives.
   */
  String currentScreenType = null;
  private TextView headingText = null;
  WebView profileWebView;
  String lastSelectedId = null;
  ItemListAdapter galleryAdapter = null;
  /**
   * Within this class this list is only cleared, in enableOverlay.
   */
  List itemList = new ArrayList();
  /**
   * The root item whose items list is the gallery's full data. refreshSubscriptions swaps in a
   * rebuilt list holding the same item objects, and refreshGallery filters it.
   */
  GalleryItem currentItem = null;
  LinearLayout genreSelector = null;
  LinearLayout descriptionContainer = null;
  /**
   * The about, contact-us and help branches of setupScreen reassign this field. It refers to the
   * web view of the panel inflated by the most recent setupScreen call that took one of those
   * branches.
   */
  WebView helpWebView = null;
  ProgressBar helpProgressBar = null;
  private RelativeLayout genreSelectionInner = null;
  Gallery showGallery = null;
  private CheckBox subscribeCheckBox = null;
  LinearLayout noContentLayout = null;
  private ImageView gallerySelectorImage = null;
  private CheckBox showSubscribedCheckBox = null;
  private TextView showSubscribedLabel = null;
  /**
   * Kept in a field so the response handlers and enableOverlay can detach it, call
   * setChecked(false) and attach it again. CompoundButton calls its listener whenever setChecked
   * changes the state, so without the detach each reset would reach SettingsToggleListener.
   */
  private CompoundButton.OnCheckedChangeListener subscribeCheckedListener = new SettingsToggleListener(this);
  /**
   * One client instance is shared by every help web view that setupScreen creates.
   */
  private WebViewClient helpWebViewClient = new PageLoadingWebViewClient(this);
  
  public SettingsScreen(Context c)
  {
    super(c);
    // The layout must be inflated first, because onPrepare looks up every view by id inside
    // rootView.
    rootView = inflater.inflate(com.bratavan.aptvnew.R.layout.overflowlayout, null);
    // onPrepare assigns genreSelector, showGallery and showSubscribedCheckBox, so the listener
    // calls below depend on it running first.
    onPrepare();
    genreSelector.setOnClickListener(new CategoryClickListener(this));
    // onPrepare turns off selection callbacks during a fling, so this listener hears only the item
    // on which a fling settles.
    showGallery.setOnItemSelectedListener(new SpinnerSelectionListener(this));
    // setOnClickListener keeps only one listener, so this call replaces the CategoryClickListener
    // set above, and SubscriptionRefreshClickListener is what handles taps on genreSelector.
    genreSelector.setOnClickListener(new SubscriptionRefreshClickListener(this));
    showSubscribedCheckBox.setOnCheckedChangeListener(subscribeCheckedListener);
  }
  
  // Shows the detail panel that belongs to the gallery item held by the given view.
  static void showSelectedItem(SettingsScreen screen, View selectedView)
  {
    // The tag is an ItemTag whose item field holds the GalleryItem. A view without a tag only gets
    // its heading cleared and its pack image reset.
    ItemTag tag = (ItemTag)selectedView.getTag();
    screen.genreNameHeading.setText("");
    if (screen.packImage != null)
    {
      // packImage stays null until a packages setup inflates it, hence the check.
      screen.packImage.setImageResource(com.bratavan.aptvnew.R.drawable.default_vodafone);
    }
    if (tag != null)
    {
      GalleryItem itemData = (GalleryItem)tag.item;
      if (itemData != null)
      {
        // The item's index is stored under "SettingsViewSelectedItem" before notifyDataSetChanged,
        // so the redraw that follows runs after the session value already names the new item.
        AppConfig.getInstance().sessionData.put("SettingsViewSelectedItem", itemData.itemIndex);
        if (screen.galleryAdapter != null)
        {
          screen.galleryAdapter.notifyDataSetChanged();
        }
        // Emptying the container detaches the panel shown before. ViewGroup.addView throws
        // IllegalStateException for a child that already has a parent, so the same panel object
        // can only be added again after this step. Afterwards one panel is added, or none when the
        // item's name matches no label.
        screen.descriptionContainer.removeAllViews();
        // In packages mode the panel depends on the item's sub-group. In every other mode it
        // depends on the item's name matching one of Common's labels, ignoring case.
        if (screen.currentScreenType.equalsIgnoreCase(Common.packagesLabel))
        {
          // The "Subscription Code" entry, compared ignoring case, shows the promo-code form
          // instead of pack details.
          if ((itemData.subGroupName != null) && (itemData.subGroupName.equalsIgnoreCase("Subscription Code")))
          {
            screen.descriptionContainer.addView(screen.promoCodeView);
          }
          else
          {
            TextView genreName = (TextView)selectedView.findViewById(com.bratavan.aptvnew.R.id.chammel_genre_name);
            if (genreName != null)
            {
              // 4 is View.INVISIBLE, which hides the label but keeps its space in the cell.
              genreName.setVisibility(4);
            }
            // Rows from the previous pack are cleared before this pack's details start loading.
            screen.packDetailsLayout.removeAllViews();
            screen.descriptionContainer.addView(screen.packagesView);
            if (itemData.itemName != null)
            {
              screen.packName.setText(itemData.itemName);
            }
            if (itemData.itemDescription != null)
            {
              screen.packDescription.setText(itemData.itemDescription);
            }
            if (itemData.subGroupName != null)
            {
              screen.genreNameHeading.setText(itemData.subGroupName);
            }
            else
            {
              screen.genreNameHeading.setText("");
            }
            if (itemData.itemImage != null)
            {
              ImageRequest requestData = new ImageRequest();
              requestData.defaultImageRes = com.bratavan.aptvnew.R.drawable.default_vodafone;
              // The image URL variant follows EngineUtils.networkMode: mode 2 passes true to
              // Common.getDpImageUrl, and any other mode passes false.
              if (EngineUtils.networkMode(screen.context) == 2)
              {
                requestData.url = Common.getDpImageUrl(itemData.itemImage, true);
              }
              else
              {
                requestData.url = Common.getDpImageUrl(itemData.itemImage, false);
              }
              requestData.imageView = screen.packImage;
              // A single request carries the URL, the target view and the fallback drawable to the
              // lazy loader.
              screen.lazyLoader.displayImage(requestData);
            }
            Log.i("NM", " Selected pack PitemID is :" + itemData.pitemId + "Pack Name is  :" + itemData.itemDescription);
            // Packs whose pitemId starts with "MV" hide the more-details image, and all others
            // show it (0 is View.VISIBLE). pitemId has no null check here, so every pack item must
            // carry one.
            if (itemData.pitemId.startsWith("MV"))
            {
              screen.packMoreImage.setVisibility(4);
            }
            else
            {
              screen.packMoreImage.setVisibility(0);
            }
            // Blanks the pack description and starts the asynchronous detail load for this pack.
            screen.loadPackageDetails(itemData);
            // The previous cell's label becomes visible again only if its item uses the
            // background_first drawable; otherwise it stays invisible. Then the new cell becomes
            // selectedGenreView with its own label hidden.
            if (screen.selectedGenreView != null)
            {
              TextView previousGenreName = (TextView)screen.selectedGenreView.findViewById(com.bratavan.aptvnew.R.id.chammel_genre_name);
              ItemTag previousTag = (ItemTag)screen.selectedGenreView.getTag();
              if (previousTag != null)
              {
                GalleryItem previousItem = (GalleryItem)previousTag.item;
                if (previousItem != null)
                {
                  if (previousItem.backgroundRes == com.bratavan.aptvnew.R.drawable.background_first)
                  {
                    previousGenreName.setVisibility(0);
                  }
                  else
                  {
                    previousGenreName.setVisibility(4);
                  }
                }
              }
            }
            screen.selectedGenreView = selectedView;
            TextView selectedGenreName = (TextView)selectedView.findViewById(com.bratavan.aptvnew.R.id.chammel_genre_name);
            if (selectedGenreName != null)
            {
              selectedGenreName.setVisibility(4);
            }
          }
        }
        else if (itemData.itemName.equalsIgnoreCase(Common.languageLabel))
        {
          screen.descriptionContainer.addView(screen.languageSettingView);
        }
        else if (itemData.itemName.equalsIgnoreCase(Common.videoQualityLabel))
        {
          screen.descriptionContainer.addView(screen.videoQualitySettingView);
        }
        else if (itemData.itemName.equalsIgnoreCase(Common.notificationsLabel))
        {
          screen.descriptionContainer.addView(screen.notificationSettingView);
        }
        else if (itemData.itemName.equalsIgnoreCase(Common.contactDetailsLabel))
        {
          screen.descriptionContainer.addView(screen.contactDetailsView);
        }
        else if (itemData.itemName.equalsIgnoreCase(Common.feedbackLabel))
        {
          // The feedback page goes to the contact panel's web view, which is the one helpWebView
          // holds after a contact-us setup.
          screen.helpWebView.loadUrl(Common.feedbackUrl);
          screen.descriptionContainer.addView(screen.helpContactView);
        }
        else if (itemData.itemName.equalsIgnoreCase(Common.faqsLabel))
        {
          screen.helpWebView.loadUrl(Common.faqsUrl);
          // The web view is registered through notifyViewClicked before it is shown, as is done for the
          // other scrollable panels.
          screen.notifyViewClicked(screen.helpWebView);
          screen.descriptionContainer.addView(screen.helpView);
        }
        else if (itemData.itemName.equalsIgnoreCase(Common.apnSettingsLabel))
        {
          // Like the FAQ entry, this reuses helpView and replaces whatever page helpWebView showed
          // before.
          screen.helpWebView.loadUrl(Common.apnSettingsUrl);
          screen.notifyViewClicked(screen.helpWebView);
          screen.descriptionContainer.addView(screen.helpView);
        }
        else if (itemData.itemName.equalsIgnoreCase(Common.privacyPolicyLabel))
        {
          screen.helpWebView.loadUrl(Common.privacyPolicyUrl);
          screen.notifyViewClicked(screen.helpWebView);
          screen.descriptionContainer.addView(screen.helpView);
        }
        else if (itemData.itemName.equalsIgnoreCase(Common.indicatorsLabel))
        {
          screen.helpWebView.loadUrl(Common.indicatorsUrl);
          screen.notifyViewClicked(screen.helpWebView);
          screen.descriptionContainer.addView(screen.helpView);
        }
        else if (itemData.itemName.equalsIgnoreCase(Common.aboutLabel))
        {
          screen.helpWebView.loadUrl(Common.aboutUsUrl);
          screen.notifyViewClicked(screen.helpWebView);
          screen.descriptionContainer.addView(screen.helpView);
        }
        else if (itemData.itemName.equalsIgnoreCase(Common.profileLabel))
        {
          screen.descriptionContainer.addView(screen.profileSettingView);
        }
      }
    }
  }
  
  // Opens the genre list as a popup anchored to the genre selector.
  static void showGenrePopup(SettingsScreen screen)
  {
    // Does nothing until setupScreen has set currentItem.
    if (screen.currentItem != null)
    {
      View popupView = screen.inflater.inflate(com.bratavan.aptvnew.R.layout.genrepopup, null);
      ListView genreList = (ListView)popupView.findViewById(com.bratavan.aptvnew.R.id.genrelist);
      ItemListAdapter genreAdapter = new ItemListAdapter(screen.context);
      // The popup adapter receives the gallery's current item as its secondary data, and taps on
      // list entries go to ListItemClickListener.
      genreAdapter.setSecondaryData(screen.currentItem);
      genreList.setAdapter(genreAdapter);
      genreList.setOnItemClickListener(new ListItemClickListener(screen));
      // The popup view goes to notifyFocusChanged together with genreSelector; this method never
      // shows it directly.
      screen.notifyFocusChanged(popupView, screen.genreSelector);
    }
  }
  
  /**
   * The flag selects the empty state. true makes the gallery and the item panel INVISIBLE, keeping
   * their space, and shows noContentLayout. false shows them and removes noContentLayout from
   * layout with GONE (8).
   */
  private void setContentVisible(boolean visible) {
    if (!visible)
    {
      showGallery.setVisibility(0);
      noContentLayout.setVisibility(8);
      itemSelectedLayout.setVisibility(0);
    }
    else
    {
      showGallery.setVisibility(4);
      noContentLayout.setVisibility(0);
      itemSelectedLayout.setVisibility(4);
    }
  }
  
  /**
   * Blanks the pack description and then starts an asynchronous load through stateHelper. The item
   * and an empty filter map travel with PackageDetailsCallback, so the results are handled there
   * and not here.
   */
  private void loadPackageDetails(GalleryItem itemData)  {packDescription.setText("");
    HashMap<String, Integer> searchFilter = new HashMap();
    stateHelper.loadServiceTypesAsync(new PackageDetailsCallback(this, itemData, searchFilter));
    
  }
  
  /**
   * Rebuilds each gallery item's subscription state from session data and reloads details for the
   * selected pack. It needs setupScreen to have set currentItem and galleryAdapter first.
   */
  void refreshSubscriptions()
  {
    GalleryItem tempData = null;
    List<GalleryItem> tempList = new ArrayList();
    
    int selectedIndex = showGallery.getSelectedItemPosition();
    
    // The selection indexes the list shown, which the subscribed-only filter may have shortened.
    GalleryItem selectedData = (GalleryItem)galleryAdapter.getItemAt(selectedIndex);
    for (int videoIndex = 0; videoIndex < currentItem.items.size(); videoIndex++)
    {
      tempData = (GalleryItem)currentItem.items.get(videoIndex);
      

      // The map from pitemId to a subscription value is read again on every pass. When the map is
      // absent, every item ends up unsubscribed.
      HashMap<String, String> subscriptions = (HashMap)AppConfig.getInstance().sessionData.get("subscribedpitemlist");
      // The flag is reset first, so an item that has left the map is cleared instead of keeping
      // "true".
      tempData.isSubscribedFlag = "false";
      String subscribedData = null;
      if (subscriptions != null)
      {
        subscribedData = (String)subscriptions.get(tempData.pitemId);
      }
      if (subscribedData != null)
      {

        tempData.isSubscribedFlag = "true";
      }
      // The stored value, or null, is kept so that showPurchaseOptions can compare it with each
      // purchase row's code.
      tempData.subscribedPaData = subscribedData;
      // Only the item whose pitemId matches the selected one reloads. For example, with P2
      // selected among P1, P2 and P3, only P2's details load; with no selection nothing reloads.
      if ((selectedData != null) && (selectedData.pitemId != null) && 
        (selectedData.pitemId.equalsIgnoreCase(tempData.pitemId)))
      {
        loadPackageDetails(tempData);
      }
      

      tempList.add(tempData);
    }
    // The rebuilt list holds the same objects in the same order. The adapter takes it without
    // notification, and the single explicit notify that follows redraws once.
    currentItem.items = tempList;
    galleryAdapter.setDataWithoutNotify(currentItem);
    galleryAdapter.notifyDataSetChanged();
  }
  

  /**
   * Reports the result of a subscribe request. The first test requires a non-null response, so a
   * null response falls through to the second branch instead of throwing.
   */
  public final void onSubscribeResponse(PromoResponse response, GalleryItem itemData)
  {
    // Any HTTP status other than 200 is shown as a network error dialog.
    if ((response != null) && (response.statusCode != 200))
    {

      MainActivity activity = (MainActivity)context;
      String title = ((MainActivity)context).getString(com.bratavan.aptvnew.R.string.NetworkError);
      String msg = ((MainActivity)context).getString(com.bratavan.aptvnew.R.string.couldnotconnect);
      String button = ((MainActivity)context).getString(com.bratavan.aptvnew.R.string.oktest);
      activity.showMessageDialog(title, msg, false);
      notifyRefresh();

    }
    else if (response == null)
    {

      MainActivity activity = (MainActivity)context;
      String title = ((MainActivity)context).getString(com.bratavan.aptvnew.R.string.Subscription);
      String msg = ((MainActivity)context).getString(com.bratavan.aptvnew.R.string.subscriptionproblem);
      String button = ((MainActivity)context).getString(com.bratavan.aptvnew.R.string.oktest);
      activity.showMessageDialog(title, msg, false);
      
      notifyRefresh();


    }
    else if (response.resultCode == 0)
    {

      String text = itemData.itemName + " " + ((MainActivity)context).getString(com.bratavan.aptvnew.R.string.SuccesfullySubscribed);
      Toast toast = Toast.makeText(context, text, 30000);
      toast.show();
      
      refreshSubscriptions();
      // The checkbox is reset to unchecked without its listener hearing, so the gallery is not
      // filtered again by this reset.
      showSubscribedCheckBox.setOnCheckedChangeListener(null);
      showSubscribedCheckBox.setChecked(false);
      showSubscribedCheckBox.setOnCheckedChangeListener(subscribeCheckedListener);
      
      notifyRefresh();

    }
    else
    {

      // Any other result code becomes text through Common.getResponseMessage. The toast duration 0
      // is Toast.LENGTH_SHORT.
      String msg = Common.getResponseMessage(context, response.resultCode);
      Toast toast = Toast.makeText(context, msg, 0);
      toast.show();
      
      refreshSubscriptions();
      showSubscribedCheckBox.setOnCheckedChangeListener(null);
      showSubscribedCheckBox.setChecked(false);
      showSubscribedCheckBox.setOnCheckedChangeListener(subscribeCheckedListener);
      notifyRefresh();
    }
  }
  

  /**
   * Three differences from the subscribe handler: a status other than 200 calls notifyRefresh
   * before the dialog, a null response skips notifyRefresh, and any other response counts as
   * success whatever its result code.
   */
  public final void onUnsubscribeResponse(UnsubscriptionResult response, GalleryItem itemData)
  {
    if ((response != null) && (response.statusCode != 200))
    {
      notifyRefresh();
      
      MainActivity activity = (MainActivity)context;
      String title = ((MainActivity)context).getString(com.bratavan.aptvnew.R.string.NetworkError);
      String msg = ((MainActivity)context).getString(com.bratavan.aptvnew.R.string.couldnotconnect);
      String button = ((MainActivity)context).getString(com.bratavan.aptvnew.R.string.oktest);
      activity.showMessageDialog(title, msg, false);
      
      return;
    }
    if (response == null)
    {
      MainActivity activity = (MainActivity)context;
      String title = ((MainActivity)context).getString(com.bratavan.aptvnew.R.string.Unsubscription);
      String msg = ((MainActivity)context).getString(com.bratavan.aptvnew.R.string.Unsubscriptionproblem);
      String button = ((MainActivity)context).getString(com.bratavan.aptvnew.R.string.oktest);
      activity.showMessageDialog(title, msg, false);
      
      return;
    }
    

    // No space is inserted between the item name and the success string here, unlike the subscribe
    // message.
    String text = itemData.itemName + ((MainActivity)context).getString(com.bratavan.aptvnew.R.string.UnsubscriptionSucess);
    Toast toast = Toast.makeText(context, text, 30000);
    toast.show();
    
    refreshSubscriptions();
    showSubscribedCheckBox.setOnCheckedChangeListener(null);
    showSubscribedCheckBox.setChecked(false);
    showSubscribedCheckBox.setOnCheckedChangeListener(subscribeCheckedListener);
    
    notifyRefresh();
  }
  
  @Override
  public final void onStateChanged(StateData state)
  {
    // The state argument is not read: any state change restores the gallery and the item panel and
    // hides the no-content view.
    setContentVisible(false);
  }
  
  /**
   * Purchase rows are cached in session data under "preparecontentScreen" as a map from pitemId to
   * a list of row maps. A cache hit renders at once, and a miss queries asynchronously.
   */
  public final void loadPurchaseData(GalleryItem itemData) { HashMap<String, List<HashMap<String, String>>> purchaseData = (HashMap)AppConfig.getInstance().sessionData.get("preparecontentScreen");
    if (purchaseData == null)
    {
      // When the session holds no map, a fresh one is used. It is not stored in session here, but
      // it goes to PackageContentCallback together with the item.
      purchaseData = new HashMap();
    }
    List<HashMap<String, String>> packdata = (List)purchaseData.get(itemData.pitemId);
    if (packdata != null)
    {
      // Old rows are cleared before showPurchaseOptions appends new ones, so rows from successive
      // loads do not pile up.
      packDetailsLayout.removeAllViews();
      showPurchaseOptions(itemData, (List)purchaseData.get(itemData.pitemId));
      notifyRefresh();
    }
    else
    {
      // The query asks PURCHASE_DATA for rows whose PURCHASE_ITEM_REFERENCE_ID equals the item's
      // pitemId. It returns these six columns, the keys that showPurchaseOptions reads.
      List<String> outputFields = new ArrayList();
      outputFields.add("PURCHASEDATA_ID_NAME");
      outputFields.add("DESCRIPTION");
      outputFields.add("PURCHASE_ITEM_REFERENCE_ID");
      outputFields.add("SUBSCRIPTION_PERIOD");
      outputFields.add("SUBSCRIPTION_TYPE");
      outputFields.add("TOU_TERMSOFUSETEXT");
      
      stateHelper.queryRowsAsync("PURCHASE_DATA", itemData.pitemId, "PURCHASE_ITEM_REFERENCE_ID", outputFields, new PackageContentCallback(this, purchaseData, itemData));
    }
  }
  
  public final void setupScreen(GalleryItem settingsData, String headerText)
  {
    // These are the defaults for non-package screens, and the packages branch reverses all four of
    // them.
    genreSelectionInner.setVisibility(8);
    headingSelectionLayout.setVisibility(0);
    currentScreenType = headerText;
    currentItem = settingsData;
    showSubscribedCheckBox.setVisibility(4);
    showSubscribedLabel.setVisibility(4);
    // Each branch inflates only its own panels. Panel fields of other branches keep whatever an
    // earlier call left in them, so showSelectedItem should only receive items whose panels this
    // call created.
    if (headerText.equalsIgnoreCase(Common.settingsLabel))
    {
      ArrayList<String> outputFields1 = null;
      languageSettingView = ((RelativeLayout)inflater.inflate(com.bratavan.aptvnew.R.layout.languagesetting, null));
      final LinearLayout langslayout = (LinearLayout)languageSettingView.findViewById(com.bratavan.aptvnew.R.id.languageslayout);
      languageScroll = ((ScrollView)languageSettingView.findViewById(com.bratavan.aptvnew.R.id.langlistscrollview));
      outputFields1 = new ArrayList();
      outputFields1.add("LANGAUGE");
      
      // The languages container goes to ChannelFilterCallback and is still empty when this method
      // returns.
      stateHelper.removeEntriesAsync("SERVICES", outputFields1, new ChannelFilterCallback(this, langslayout));
      
      videoQualitySettingView = ((RelativeLayout)inflater.inflate(com.bratavan.aptvnew.R.layout.videoqualitysetting, null));
      RadioGroup group = (RadioGroup)videoQualitySettingView.findViewById(com.bratavan.aptvnew.R.id.qualityradiogroup);
      // The radio group is passed to notifyViewClicked, as is done for the other scrollable
      // panels.
      notifyViewClicked(group);
      RadioButton lowRadioButton = (RadioButton)videoQualitySettingView.findViewById(com.bratavan.aptvnew.R.id.lowquality);
      RadioButton mediumRadioButton = (RadioButton)videoQualitySettingView.findViewById(com.bratavan.aptvnew.R.id.mediumquality);
      RadioButton highRadioButton = (RadioButton)videoQualitySettingView.findViewById(com.bratavan.aptvnew.R.id.highquality);
      
      RadioButton bandwidthAlwaysButton = (RadioButton)videoQualitySettingView.findViewById(com.bratavan.aptvnew.R.id.alwaysselect);
      RadioButton bandwidthAskButton = (RadioButton)videoQualitySettingView.findViewById(com.bratavan.aptvnew.R.id.alwaysask);
      
      // "Always ask" is checked first, so it wins if both statuses report true. If neither does,
      // no bandwidth button starts checked.
      if (Common.getBandwidthStatus("Always ask"))
      {
        bandwidthAskButton.setChecked(true);
      }
      else if (Common.getBandwidthStatus("Always select automatically"))
      {
        bandwidthAlwaysButton.setChecked(true);
      }
      // The listener is attached after the saved choice is restored, so that restore does not
      // reach RadioSelectionListener.
      group.setOnCheckedChangeListener(new RadioSelectionListener(this));
      

      videoQualityScroll = ((ScrollView)videoQualitySettingView.findViewById(com.bratavan.aptvnew.R.id.videoqualityscrollview));
      

      notificationSettingView = ((RelativeLayout)inflater.inflate(com.bratavan.aptvnew.R.layout.notificationsetting, null));
      
      // Mode 0 is Context.MODE_PRIVATE, and the preferences file is named after the package.
      SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), 0);
      String getnotificationstatus = preferences.getString(context.getString(com.bratavan.aptvnew.R.string.SettingScreenNotificationSelection), null);
      boolean getnotificationswitchstatus = false;
      // The box starts checked only when the stored text equals this phrase, ignoring case. A
      // missing value or any other text leaves it unchecked.
      if ((getnotificationstatus != null) && (getnotificationstatus.equalsIgnoreCase("Registraion is Successful")))
      {
        getnotificationswitchstatus = true;
      }
      CheckBox notificationCheckBox = (CheckBox)notificationSettingView.findViewById(com.bratavan.aptvnew.R.id.notificationBox);
      if (getnotificationswitchstatus)
      {
        notificationCheckBox.setChecked(true);
      }
      else
      {
        notificationCheckBox.setChecked(false);
      }
      // This is a click listener, not a checked-change listener, so the setChecked calls above do
      // not trigger it.
      notificationCheckBox.setOnClickListener(new RequestTypeClickListener(this, notificationCheckBox));
      

    }
    else if (headerText.equalsIgnoreCase(Common.packagesLabel))
    {
      genreSelectionInner.setVisibility(0);
      showSubscribedCheckBox.setVisibility(0);
      showSubscribedLabel.setVisibility(0);
      headingSelectionLayout.setVisibility(8);
      // Both package panels are inflated again on every packages setup, and the pack view fields
      // below point into the new packagesView.
      packagesView = ((RelativeLayout)inflater.inflate(com.bratavan.aptvnew.R.layout.overflowmenu_packages, null));
      promoCodeView = ((RelativeLayout)inflater.inflate(com.bratavan.aptvnew.R.layout.promocodesettings, null));
      packImage = ((ImageView)packagesView.findViewById(com.bratavan.aptvnew.R.id.pack_image));
      packName = ((TextView)packagesView.findViewById(com.bratavan.aptvnew.R.id.pack_name));
      packDescription = ((TextView)packagesView.findViewById(com.bratavan.aptvnew.R.id.pack_dec));
      packMoreImage = ((ImageView)packagesView.findViewById(com.bratavan.aptvnew.R.id.pack_more_image));
      packDetailsLayout = ((LinearLayout)packagesView.findViewById(com.bratavan.aptvnew.R.id.pack_dat_details));
      packDetailsScroll = ((ScrollView)packagesView.findViewById(com.bratavan.aptvnew.R.id.pack_dat_details_scroll));
      packMoreImage.setOnClickListener(new SettingsPackDetailsClickListener(this));
      // One listener instance serves every purchase row that showPurchaseOptions builds; each row
      // carries its own GalleryItem tag.
      packageClickListener = new PackSubscribeClickListener(this);
      

      promoActivateButton = ((Button)promoCodeView.findViewById(com.bratavan.aptvnew.R.id.promocodeactivate));
      promoCodeInput = ((EditText)promoCodeView.findViewById(com.bratavan.aptvnew.R.id.promocode));
      promoActivateButton.setOnClickListener(new CodeSubmitClickListener(this));
    }
    else if (headerText.equalsIgnoreCase(Common.aboutLabel))
    {
      helpView = ((RelativeLayout)inflater.inflate(com.bratavan.aptvnew.R.layout.help, null));
      helpWebView = ((WebView)helpView.findViewById(com.bratavan.aptvnew.R.id.webView));
      // JavaScript is enabled on each help web view inflated here; the contact-us and help
      // branches do the same.
      helpWebView.getSettings().setJavaScriptEnabled(true);
      helpProgressBar = ((ProgressBar)helpView.findViewById(com.bratavan.aptvnew.R.id.webViewProgressBar));
      helpWebView.setWebViewClient(helpWebViewClient);
    }
    else if (headerText.equalsIgnoreCase(Common.contactUsLabel))
    {

      contactDetailsView = ((RelativeLayout)inflater.inflate(com.bratavan.aptvnew.R.layout.contactdetails, null));
      final RadioGroup groups = (RadioGroup)contactDetailsView.findViewById(com.bratavan.aptvnew.R.id.contactdetailsgroup);
      notifyViewClicked(groups);

      groups.setOnCheckedChangeListener(new SupportEmailCheckedListener(this));
      contactDetailsScroll = ((ScrollView)contactDetailsView.findViewById(com.bratavan.aptvnew.R.id.contactdetailsscroll));
      
      // Contact-us inflates the help layout a second time as helpContactView, which
      // showSelectedItem uses for the feedback page.
      helpContactView = ((RelativeLayout)inflater.inflate(com.bratavan.aptvnew.R.layout.help, null));
      helpWebView = ((WebView)helpContactView.findViewById(com.bratavan.aptvnew.R.id.webView));
      helpProgressBar = ((ProgressBar)helpContactView.findViewById(com.bratavan.aptvnew.R.id.webViewProgressBar));
      helpWebView.getSettings().setJavaScriptEnabled(true);
      helpWebView.setWebViewClient(helpWebViewClient);
      

    }
    else if (headerText.equalsIgnoreCase(Common.helpLabel))
    {
      helpView = ((RelativeLayout)inflater.inflate(com.bratavan.aptvnew.R.layout.help, null));
      helpWebView = ((WebView)helpView.findViewById(com.bratavan.aptvnew.R.id.webView));
      helpWebView.getSettings().setJavaScriptEnabled(true);
      helpProgressBar = ((ProgressBar)helpView.findViewById(com.bratavan.aptvnew.R.id.webViewProgressBar));
      helpWebView.setWebViewClient(helpWebViewClient);
      

    }
    else if (headerText.equalsIgnoreCase(Common.profileLabel))
    {
      profileSettingView = ((RelativeLayout)inflater.inflate(com.bratavan.aptvnew.R.layout.profilesetting, null));
      
      SharedPreferences preferences = context.getSharedPreferences(context.getPackageName(), 0);
      String getclearmsisdn = preferences.getString(context.getString(com.bratavan.aptvnew.R.string.SettingScreenClearMsisdnSelection), null);
      boolean bollclearmsisdnstatus = false;
      // The box starts checked only when the stored value is exactly "1". A missing value leaves
      // it unchecked.
      if ((getclearmsisdn != null) && (getclearmsisdn.equalsIgnoreCase("1")))
      {
        bollclearmsisdnstatus = true;
      }
      TextView mobileno = (TextView)profileSettingView.findViewById(com.bratavan.aptvnew.R.id.profilemobilenumber);
      mobileno.setText(AppConfig.getInstance().msisdn);
      TextView disclaimer = (TextView)profileSettingView.findViewById(com.bratavan.aptvnew.R.id.disclaimer);
      profileWebView = ((WebView)profileSettingView.findViewById(com.bratavan.aptvnew.R.id.webView1));
      disclaimer.setOnClickListener(new WebLoadClickListener(this));
      CheckBox clearmsisdnCheckBox = (CheckBox)profileSettingView.findViewById(com.bratavan.aptvnew.R.id.profileBox);
      if (bollclearmsisdnstatus)
      {
        clearmsisdnCheckBox.setChecked(true);
      }
      else
      {
        clearmsisdnCheckBox.setChecked(false);
      }

      // As with the notification box, a click listener is used, so the initial setChecked does not
      // fire it.
      clearmsisdnCheckBox.setOnClickListener(new ClearMsisdnClickListener(this, clearmsisdnCheckBox));
    }
    




    // This tail runs for every header, including one that matches no branch above.
    headingText.setText(headerText);
    
    // The item carries the inflater for the adapter to use.
    settingsData.inflater = inflater;
    // A new adapter replaces the old one on every call, so the selection and data of the previous
    // adapter do not carry over.
    galleryAdapter = new ItemListAdapter(context);
    galleryAdapter.setLazyLoadingListener(null);
    galleryAdapter.setDataWithoutNotify(settingsData);
    galleryAdapter.setLazyImageLoader(lazyLoader);
    showGallery.setAdapter(galleryAdapter);
    
    setContentVisible(false);
  }
  

  /**
   * Appends one row per purchase option to packDetailsLayout, which the caller clears first. A
   * held option gets an unsubscribe row, and any other option gets a clickable subscribe row.
   */
  public final void showPurchaseOptions(GalleryItem itemData, List<HashMap<String, String>> purchaseData)
  {
    isSubscribed = Boolean.valueOf(false);
    selectedPurchaseId = null;
    for (int purchaseIndex = 0; purchaseIndex < purchaseData.size(); purchaseIndex++)
    {
      // Each row overwrites itemData's code, subscriptionType and termsAndConditions, so after the
      // loop these fields hold the last row's values. The copies stored as tags keep each row's
      // own values.
      itemData.code = ((String)((HashMap)purchaseData.get(purchaseIndex)).get("PURCHASEDATA_ID_NAME"));
      itemData.subscriptionType = ((String)((HashMap)purchaseData.get(purchaseIndex)).get("SUBSCRIPTION_TYPE"));
      itemData.termsAndConditions = ((String)((HashMap)purchaseData.get(purchaseIndex)).get("TOU_TERMSOFUSETEXT"));
      String subscribedPack = new String();
      // ISO 8601 period codes map to labels: "P1M" gives "(Monthly)", "P7D" gives "(Weekly)" and
      // "P1D" gives "(Daily)". Any other or missing value leaves the label empty, so an item
      // "Sports" with P7D is titled "Sports (Weekly)".
      if ((((HashMap)purchaseData.get(purchaseIndex)).get("SUBSCRIPTION_PERIOD") != null) && (((String)((HashMap)purchaseData.get(purchaseIndex)).get("SUBSCRIPTION_PERIOD")).equalsIgnoreCase("P1M")))
      {
        subscribedPack = "(Monthly)";
      }
      else if ((((HashMap)purchaseData.get(purchaseIndex)).get("SUBSCRIPTION_PERIOD") != null) && (((String)((HashMap)purchaseData.get(purchaseIndex)).get("SUBSCRIPTION_PERIOD")).equalsIgnoreCase("P7D")))
      {
        subscribedPack = "(Weekly)";
      }
      else if ((((HashMap)purchaseData.get(purchaseIndex)).get("SUBSCRIPTION_PERIOD") != null) && (((String)((HashMap)purchaseData.get(purchaseIndex)).get("SUBSCRIPTION_PERIOD")).equalsIgnoreCase("P1D")))
      {
        subscribedPack = "(Daily)";
      }
      // A row counts as the held option only when the item is flagged "true" and its
      // subscribedPaData equals this row's code, ignoring case.
      if ((itemData.isSubscribedFlag != null) && (itemData.isSubscribedFlag.equalsIgnoreCase("true")) && (itemData.subscribedPaData != null) && (itemData.subscribedPaData.equalsIgnoreCase(itemData.code)))
      {
        String details = new String();
        long expiryDate = -1L;
        long sessionTime = EngineUtils.sessionTime();
        List<String> outputFields = new ArrayList();
        outputFields.add("END_TIME");
        try
        {
          // The query runs synchronously and only its first entry's end time is used. An exception
          // here is printed and leaves details empty, and the row is still built.
          List<PurchaseItemEntry> subList = stateHelper.queryEntries("SUBSCRIPTION_DETAILS", "PITEM_REF_NAME", itemData.pitemId, outputFields);
          if ((subList != null) && (subList.size() > 0))
          {
            PurchaseItemEntry subData = (PurchaseItemEntry)subList.get(0);
            if (subData != null)
            {
              expiryDate = subData.endTime;
            }
          }
          int daysLeft = -1;
          if (expiryDate != -1L)
          {
            // The gap is divided by 86400, the seconds in a day, in integer arithmetic. A gap of
            // 259200 gives 3, and a gap of 100000 gives 1.
            daysLeft = (int)((expiryDate - sessionTime) / 86400L);
          }
          // daysLeft stays -1 when no end time was found.
          if (daysLeft != 0L)
          {
            details = context.getString(com.bratavan.aptvnew.R.string.UnsubscribeRemaningDaysMsg1) + daysLeft + context.getString(com.bratavan.aptvnew.R.string.UnsubscribeRemaningDaysMsg2) + context.getString(com.bratavan.aptvnew.R.string.UnsubscribeRemaningDaysMsg3);
          }
        }
        catch (Exception exception)
        {
          exception.printStackTrace();
        }
        
        RelativeLayout packdetailsSubscribeLayout = (RelativeLayout)inflater.inflate(com.bratavan.aptvnew.R.layout.overflowmenu_packages_unsubscribe, null);
        unsubscribeNameText = ((TextView)packdetailsSubscribeLayout.findViewById(com.bratavan.aptvnew.R.id.pdata_name));
        unsubscribeDescText = ((TextView)packdetailsSubscribeLayout.findViewById(com.bratavan.aptvnew.R.id.pdata_dec));
        
        daysLeftText = ((TextView)packdetailsSubscribeLayout.findViewById(com.bratavan.aptvnew.R.id.pdata_daysleft));
        daysLeftText.setText(details);
        unsubscribeButton = ((Button)packdetailsSubscribeLayout.findViewById(com.bratavan.aptvnew.R.id.unsubscribe));
        unsubscribeNameText.setText(itemData.itemName + " " + subscribedPack);
        unsubscribeDescText.setText((CharSequence)((HashMap)purchaseData.get(purchaseIndex)).get("DESCRIPTION"));
        
        // The copy tagged on both the row and its button carries the name, the flag, this row's
        // code and the pitemId.
        GalleryItem gallerydata = new GalleryItem();
        gallerydata.itemName = itemData.itemName;
        gallerydata.isSubscribedFlag = itemData.isSubscribedFlag;
        gallerydata.code = ((String)((HashMap)purchaseData.get(purchaseIndex)).get("PURCHASEDATA_ID_NAME"));
        gallerydata.pitemId = itemData.pitemId;
        packdetailsSubscribeLayout.setTag(gallerydata);
        unsubscribeButton.setTag(gallerydata);
        unsubscribeButton.setOnClickListener(packageClickListener);
        packDetailsLayout.addView(packdetailsSubscribeLayout);
        notifyViewClicked(packdetailsSubscribeLayout);
        // A successful match records the held option's code for this screen.
        isSubscribed = Boolean.valueOf(true);
        selectedPurchaseId = itemData.code;
      }
      else
      {
        // For an option not held, the whole row is clickable.
        LinearLayout pacdataSubscribedLayout = (LinearLayout)inflater.inflate(com.bratavan.aptvnew.R.layout.overflowmenu_packages_subscribe, null);
        subscribeNameText = ((TextView)pacdataSubscribedLayout.findViewById(com.bratavan.aptvnew.R.id.pdata_name));
        subscribeDescText = ((TextView)pacdataSubscribedLayout.findViewById(com.bratavan.aptvnew.R.id.pdata_dec));
        subscribeNameText.setText(itemData.itemName + " " + subscribedPack);
        subscribeDescText.setText((CharSequence)((HashMap)purchaseData.get(purchaseIndex)).get("DESCRIPTION"));
        
        GalleryItem gallerydata = new GalleryItem();
        gallerydata.itemName = itemData.itemName;
        gallerydata.isSubscribedFlag = itemData.isSubscribedFlag;
        gallerydata.code = ((String)((HashMap)purchaseData.get(purchaseIndex)).get("PURCHASEDATA_ID_NAME"));
        gallerydata.pitemId = itemData.pitemId;
        // Unlike the unsubscribe copy, this one also carries the subscription type and the terms,
        // which showConfirmDialog displays.
        gallerydata.subscriptionType = ((String)((HashMap)purchaseData.get(purchaseIndex)).get("SUBSCRIPTION_TYPE"));
        gallerydata.termsAndConditions = ((String)((HashMap)purchaseData.get(purchaseIndex)).get("TOU_TERMSOFUSETEXT"));
        pacdataSubscribedLayout.setTag(gallerydata);
        pacdataSubscribedLayout.setOnClickListener(packageClickListener);
        packDetailsLayout.addView(pacdataSubscribedLayout);
        notifyViewClicked(pacdataSubscribedLayout);
      }
    }
  }
  

  public final void subscribePack(GalleryItem itemData, boolean showDialog)
  {
    // Sends the item's pitemId and code. The code must be the chosen option's, as set on the
    // tagged copy by showPurchaseOptions, and showDialog and the item travel in PackLoadCallback.
    syncHelper.subscribe(itemData.pitemId, itemData.code, new PackLoadCallback(this, showDialog, itemData));
  }
  

  /**
   * Rebuilds the gallery from currentItem, either in full or only the items flagged subscribed,
   * and then shows the panel for the selected position.
   */
  protected final void refreshGallery(boolean visiblePacksOnlySelected)
  {
    List<GalleryItem> tempList = new ArrayList();
    // notifyStop is called before any data changes.
    notifyStop();
    
    if (!visiblePacksOnlySelected)
    {
      setContentVisible(false);
      GalleryItem tempData = currentItem;
      galleryAdapter.setDataWithoutNotify(tempData);
    }
    else
    {
      GalleryItem listData = new GalleryItem();
      listData.inflater = currentItem.inflater;
      for (int videoIndex = 0; videoIndex < currentItem.items.size(); videoIndex++)
      {
        GalleryItem videoData = (GalleryItem)currentItem.items.get(videoIndex);
        if ((videoData.isSubscribedFlag != null) && (videoData.isSubscribedFlag.equalsIgnoreCase("true")))
        {
          tempList.add(videoData);
        }
      }
      // For example, items flagged true, false, true show two entries. If none is flagged, the
      // empty state is shown and the adapter keeps its previous data.
      if (tempList.size() == 0)
      {
        setContentVisible(true);
      }
      else
      {
        setContentVisible(false);
        
        listData.items = tempList;
        
        GalleryItem tempData = listData;
        galleryAdapter.setDataWithoutNotify(tempData);
      }
    }
    galleryAdapter.notifyDataSetChanged();
    
    // Gallery returns AdapterView.INVALID_POSITION (-1) when nothing is selected. A failed lookup
    // is caught and leaves tempData null, which skips the panel.
    int selectedposition = showGallery.getSelectedItemPosition();
    GalleryItem tempData = null;
    try
    {
      tempData = (GalleryItem)galleryAdapter.getItemAt(selectedposition);
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    if (tempData != null)
    {
      // This mirrors showSelectedItem's packages path but neither records the session index nor
      // toggles cell labels.
      descriptionContainer.removeAllViews();
      
      if ((tempData.subGroupName != null) && (tempData.subGroupName.equalsIgnoreCase("Subscription Code")))
      {
        descriptionContainer.addView(promoCodeView);
        // notifyRefresh is called only on the promo-code path.
        notifyRefresh();
      }
      else
      {
        descriptionContainer.addView(packagesView);
        if (tempData.itemName != null)
        {
          packName.setText(tempData.itemName);
        }
        if (tempData.itemDescription != null)
        {
          packDescription.setText(tempData.itemDescription);
        }
        if (tempData.subGroupName != null)
        {
          genreNameHeading.setText(tempData.subGroupName);
        }
        else
        {
          genreNameHeading.setText("");
        }
        if (tempData.itemImage != null)
        {
          ImageRequest requestData = new ImageRequest();
          requestData.defaultImageRes = com.bratavan.aptvnew.R.drawable.default_vodafone;
          if (EngineUtils.networkMode(context) == 2)
          {
            requestData.url = Common.getDpImageUrl(tempData.itemImage, true);
          }
          else
          {
            requestData.url = Common.getDpImageUrl(tempData.itemImage, false);
          }
          requestData.imageView = packImage;
          lazyLoader.displayImage(requestData);
        }
        loadPackageDetails(tempData);
      }
    }
  }
  

  /**
   * Builds a confirmation dialog from the versionupdate layout with relabelled buttons. Any
   * failure while building it is printed and no dialog appears.
   */
  public final void showConfirmDialog(GalleryItem itemData)
  {
    try
    {
      Dialog confirmDialog = new Dialog(context);
      
      // 1 is Window.FEATURE_NO_TITLE, and it has to be requested before setContentView.
      confirmDialog.requestWindowFeature(1);
      confirmDialog.setContentView(com.bratavan.aptvnew.R.layout.versionupdate);
      
      Button okButton = (Button)confirmDialog.findViewById(com.bratavan.aptvnew.R.id.okButton);
      Button cancelButton = (Button)confirmDialog.findViewById(com.bratavan.aptvnew.R.id.cancelButton);
      

      okButton.setText("Confirm");
      cancelButton.setText("Cancel");
      TextView confirmTipText1 = (TextView)confirmDialog.findViewById(com.bratavan.aptvnew.R.id.titletext);
      confirmTipText1.setText(Common.packageConfirmationTitle);
      
      TextView confirmTipText2 = (TextView)confirmDialog.findViewById(com.bratavan.aptvnew.R.id.tipText);
      
      // The body shows the terms from the tagged copy. Only subscribe rows carry them, so for
      // other items this text may be null.
      confirmTipText2.setText(itemData.termsAndConditions);
      // Both listeners receive the dialog, and the confirm listener also receives the item.
      okButton.setOnClickListener(new PurchaseConfirmClickListener(this, confirmDialog, itemData));
      
      cancelButton.setOnClickListener(new CancelDialogClickListener(this, confirmDialog));
      
      confirmDialog.setCancelable(true);
      confirmDialog.show();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }
  
  public final void unsubscribePack(GalleryItem itemData, boolean showDialog)
  {
    // Only the pitemId is sent. showDialog and the item travel in PackDetailsLoadCallback.
    syncHelper.unsubscribe(itemData.pitemId, new PackDetailsLoadCallback(this, showDialog, itemData));
  }
  

  /**
   * 1 is ActivityInfo.SCREEN_ORIENTATION_PORTRAIT. The screen is reset, and the checkbox cleared
   * without calling its listener, before the base class runs.
   */
  @Override
  public final void enableOverlay()
  {
    ((Activity)context).setRequestedOrientation(1);
    setContentVisible(false);
    itemList.clear();
    
    showSubscribedCheckBox.setOnCheckedChangeListener(null);
    showSubscribedCheckBox.setChecked(false);
    showSubscribedCheckBox.setOnCheckedChangeListener(subscribeCheckedListener);
    super.enableOverlay();
  }
  
  @Override
  public final void release()
  {
    super.release();
    
  }
  
  /**
   * Binds and sizes the views that do not depend on the screen type. The constructor calls it
   * before any listener is attached.
   */
  @Override
  public final void onPrepare()
  {
    descriptionContainer = ((LinearLayout)rootView.findViewById(com.bratavan.aptvnew.R.id.overflow_settings_decription));
    

    float adHeight = context.getResources().getDimension(com.bratavan.aptvnew.R.dimen.videoheight);
    // The product is divided in integer arithmetic before rounding, so a short side of 1080 gives
    // 810 and one of 1081 also gives 810.
    int desHeight = Math.round(Common.getScreenShortSide() * 3 / 4);
    
    // The description area is as wide as the screen's short side and three quarters of that tall.
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Common.getScreenShortSide(), desHeight);
    
    descriptionContainer.setLayoutParams(params);
    
    noContentLayout = ((LinearLayout)rootView.findViewById(com.bratavan.aptvnew.R.id.nocontentLayout));
    itemSelectedLayout = ((LinearLayout)rootView.findViewById(com.bratavan.aptvnew.R.id.itemSelectedLayout));
    
    gallerySelectorImage = ((ImageView)rootView.findViewById(com.bratavan.aptvnew.R.id.galleryselector));
    showGallery = ((Gallery)rootView.findViewById(com.bratavan.aptvnew.R.id.showlist));
    showGallery.setCallbackDuringFling(false);
    
    showSubscribedCheckBox = ((CheckBox)rootView.findViewById(com.bratavan.aptvnew.R.id.showsubscribedchannelsckb));
    showSubscribedCheckBox.setVisibility(8);
    showSubscribedLabel = ((TextView)rootView.findViewById(com.bratavan.aptvnew.R.id.showsubscribedchannelstv));
    showSubscribedLabel.setVisibility(8);
    
    DisplayMetrics displayMetrics = new DisplayMetrics();
    
    ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
    
    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams)showGallery.getLayoutParams();
    int actualWidth = (int)((Activity)context).getResources().getDimension(com.bratavan.aptvnew.R.dimen.channel_gallery_iteam_width);
    int leftSapce = (int)((Activity)context).getResources().getDimension(com.bratavan.aptvnew.R.dimen.gallery_leftspacing);
    // A negative left margin pulls the gallery left by the screen width less one item and the left
    // spacing. For example, 1080 wide with a 300 item and 40 spacing gives -740.
    mlp.setMargins(-(displayMetrics.widthPixels - actualWidth - leftSapce), mlp.topMargin, mlp.rightMargin, mlp.bottomMargin);
    
    genreSelectionInner = ((RelativeLayout)rootView.findViewById(com.bratavan.aptvnew.R.id.generselectioninner));
    headingSelectionLayout = ((RelativeLayout)rootView.findViewById(com.bratavan.aptvnew.R.id.vodheadingselection));
    headingText = ((TextView)rootView.findViewById(com.bratavan.aptvnew.R.id.vodheading));
    genreSelector = ((LinearLayout)rootView.findViewById(com.bratavan.aptvnew.R.id.genreselector));
    genreNameHeading = ((TextView)rootView.findViewById(com.bratavan.aptvnew.R.id.chammel_genre_name_hedding));
    


    blankSpaceLayout = ((LinearLayout)rootView.findViewById(com.bratavan.aptvnew.R.id.blankspace));
    // The blank space is only ever made visible here; otherwise it keeps the visibility its layout
    // gives it.
    if (AppConfig.getInstance().showBlankSpace)
    {
      blankSpaceLayout.setVisibility(0);
    }
  }
}
