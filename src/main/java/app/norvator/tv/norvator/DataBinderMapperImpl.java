/*
 * Maps layout resource ids and root-view tags to the binding classes for this package's layouts.
 * getDataBinder first turns a layout id into a small local number through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks the root view's tag against the tags that layout may
 * carry and builds the matching binding by class name through newBinding. getLayoutId runs the
 * other way, from a tag string back to a layout id, through the InnerLayoutIdLookup table. Both
 * tables are static, filled once and only read afterwards, and the constants, the switch and both
 * tables must list the same layouts for a lookup to succeed.
 */
package app.norvator.tv.norvator;

import android.databinding.DataBinderMapper;
import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import java.lang.IllegalArgumentException;
import java.lang.IllegalStateException;
import java.lang.Integer;
import java.lang.Object;
import java.lang.Override;
import java.lang.RuntimeException;
import java.lang.String;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids run from 1 to 93 without gaps, one per layout, and serve only as switch labels in
   * getDataBinder. They must stay above zero: the lookup table reports an absent layout as 0, and
   * getDataBinder treats any value not above zero as a layout it does not handle.
   */
  private static final int LAYOUT_ACTIVITYPICKMIX = 1;
  private static final int LAYOUT_DIALOGCASTINGCONTENT = 2;
  private static final int LAYOUT_CHANNELHEADER = 3;
  private static final int LAYOUT_DIALOGBLOCKEDCHANNEL = 4;
  private static final int LAYOUT_ACTIVITYMOREINFORMATION = 5;
  private static final int LAYOUT_M7HOMEMOVESINGLEELEMENT = 6;
  private static final int LAYOUT_DETAILSDESCRIPTIONCONTAINERVIEW = 7;
  private static final int LAYOUT_DETAILSRECOMMENDATIONCONTAINERVIEW = 8;
  private static final int LAYOUT_DETAILSCONTENTIMAGE = 9;
  private static final int LAYOUT_DETAILSTITLECONTAINERVIEW = 10;
  private static final int LAYOUT_DEVELOPERINFORMATION = 11;
  private static final int LAYOUT_DEVICESLISTLAYOUT = 12;
  private static final int LAYOUT_LOGON2ACTIVITYLAYOUT = 13;
  private static final int LAYOUT_DRAWERHEADERLAYOUT = 14;
  private static final int LAYOUT_DRAWERLISTELEMENT = 15;
  private static final int LAYOUT_RECYCLERVIEW = 16;
  private static final int LAYOUT_FILTERBOTTOMSHEET = 17;
  private static final int LAYOUT_FILTERCHIP = 18;
  private static final int LAYOUT_FILTERDATEITEM = 19;
  private static final int LAYOUT_FRAMEROOT = 20;
  private static final int LAYOUT_GENRESLAYOUT = 21;
  private static final int LAYOUT_IDCONFIGDIALOG = 22;
  private static final int LAYOUT_DOTTUTORIALLAYOUT = 23;
  private static final int LAYOUT_PROMOLABEL = 24;
  private static final int LAYOUT_LINEARROOT = 25;
  private static final int LAYOUT_LIST = 26;
  private static final int LAYOUT_LOGIN = 27;
  private static final int LAYOUT_PASSLOGINACTIVITY = 28;
  private static final int LAYOUT_FORCEUPDATEACTIVITY = 29;
  private static final int LAYOUT_MOREVODHEADER = 30;
  private static final int LAYOUT_PLAYNEXTCONTAINER = 31;
  private static final int LAYOUT_OPENXLAYOUT = 32;
  private static final int LAYOUT_DIALOGBLOCKEDOWNER = 33;
  private static final int LAYOUT_DIGITLOGINACTIVITY = 34;
  private static final int LAYOUT_PAIRINGCODE = 35;
  private static final int LAYOUT_PARENTALCONTROLACTIVITY = 36;
  private static final int LAYOUT_PARENTALCONTROLPINACTIVITY = 37;
  private static final int LAYOUT_PICKMIXCHANNELITEM = 38;
  private static final int LAYOUT_PICKMIXPINACTIVITY = 39;
  private static final int LAYOUT_DEFAULTPLAYERCONTROLS = 40;
  private static final int LAYOUT_PLAYERDETAILSACTIVITY = 41;
  private static final int LAYOUT_PGACTIVITYLAYOUT = 42;
  private static final int LAYOUT_MOVIEGRIDSINGLEELEMENT = 43;
  private static final int LAYOUT_TVPROGRAMGRIDELEMENTLAYOUT = 44;
  private static final int LAYOUT_PROGRAMSGUIDELISTCURRENTITEMT = 45;
  private static final int LAYOUT_PROGRAMSGUIDELISTITEM = 46;
  private static final int LAYOUT_PROGRESSBARINDETERMINATE = 47;
  private static final int LAYOUT_PROGRESSRECYCLERLAYOUT = 48;
  private static final int LAYOUT_QRCODEACTIVITY = 49;
  private static final int LAYOUT_RECORDINGSFOOTER = 50;
  private static final int LAYOUT_DIALOGSERIESREMOVELAYOUT = 51;
  private static final int LAYOUT_DIALOGLPVRLAYOUT = 52;
  private static final int LAYOUT_ONEFRAMELAYOUTSEARCH = 53;
  private static final int LAYOUT_ACTIONMODEREMOVELAYOUT = 54;
  private static final int LAYOUT_SETTINGS = 55;
  private static final int LAYOUT_SIGNALINDICATORBAR = 56;
  private static final int LAYOUT_DIALOGSINGLECHOICEITEM = 57;
  private static final int LAYOUT_SMSLOGINCODEACTIVITYLAYOUT = 58;
  private static final int LAYOUT_SMSLOGINMSISDNACTIVITYLAYOUT = 59;
  private static final int LAYOUT_TVPROGRAMSLAYOUT = 60;
  private static final int LAYOUT_PLAYERLAYOUT = 61;
  private static final int LAYOUT_LOGOPLAYER = 62;
  private static final int LAYOUT_MOVIECONTINUEWATCHINGGRIDSINGLEELEMENT = 63;
  private static final int LAYOUT_DIALOGVIEWINGOPTIONS = 64;
  private static final int LAYOUT_ACTIVITYDETAILS2 = 65;
  private static final int LAYOUT_BASELOGINACTIVITY = 66;
  private static final int LAYOUT_CHANNELTABSHEADER = 67;
  private static final int LAYOUT_CHANNELTABS = 68;
  private static final int LAYOUT_SINGLEASSETCREDITACTIONBUTTON = 69;
  private static final int LAYOUT_SINGLEASSETCREDITACTIONTEXTVIEW = 70;
  private static final int LAYOUT_SINGLEASSETCREDITLABEL = 71;
  private static final int LAYOUT_DATESCHOOSERSPINNERITEM = 72;
  private static final int LAYOUT_DETAILSACTIONCONTAINERVIEW = 73;
  private static final int LAYOUT_INTRODUCTIONACTIVITY = 74;
  private static final int LAYOUT_ITEMPLAYERCHANNEL = 75;
  private static final int LAYOUT_LOGGEDDEVICELISTSINGLEELEMENT = 76;
  private static final int LAYOUT_MOBILEDATAUSAGEACTIVITY = 77;
  private static final int LAYOUT_MYACCOUNTGROUPDIVIDERLAYOUT = 78;
  private static final int LAYOUT_PLAYERQOS = 79;
  private static final int LAYOUT_PLAYERSEEKBAR = 80;
  private static final int LAYOUT_PROGRAMCOMPACT = 81;
  private static final int LAYOUT_PROGRAMSWITHDATES = 82;
  private static final int LAYOUT_SIGNALINDICATOR = 83;
  private static final int LAYOUT_SINGLEEPISODELAYOUT = 84;
  private static final int LAYOUT_SINGLETABLAYOUT = 85;
  private static final int LAYOUT_SSOLOGINACTIVITY = 86;
  private static final int LAYOUT_STBSELECTIONACTIVITY = 87;
  private static final int LAYOUT_STORAGELAYOUT = 88;
  private static final int LAYOUT_TABSLAYOUT = 89;
  private static final int LAYOUT_TIMELINE = 90;
  private static final int LAYOUT_TIMELINEITEM = 91;
  private static final int LAYOUT_TOOLBAR = 92;
  private static final int LAYOUT_PLAYERTOOLBAR = 93;

  /**
   * Maps each R.layout id to its local id. The initial capacity of 93 equals the 93 entries added
   * below, so the table starts at its full size. SparseIntArray stores int keys and values without
   * boxing them into Integer objects.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(93);

  static {
    // Runs once, when the class is first initialised, so the table is complete before any
    // getDataBinder call reads it. Each entry pairs one layout's resource id with its LAYOUT_
    // constant. The order of the puts does not matter, but a resource id put twice would keep only
    // the later local id, because put replaces the value of an existing key.
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.activity_pick_mix, LAYOUT_ACTIVITYPICKMIX);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.dialog_casting_content, LAYOUT_DIALOGCASTINGCONTENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.channel_header, LAYOUT_CHANNELHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.dialog_blocked_channel, LAYOUT_DIALOGBLOCKEDCHANNEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.activity_more_information, LAYOUT_ACTIVITYMOREINFORMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.m7home_move_single_element, LAYOUT_M7HOMEMOVESINGLEELEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.details_description_container_view, LAYOUT_DETAILSDESCRIPTIONCONTAINERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.details_recommendation_container_view, LAYOUT_DETAILSRECOMMENDATIONCONTAINERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.details_content_image, LAYOUT_DETAILSCONTENTIMAGE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.details_title_container_view, LAYOUT_DETAILSTITLECONTAINERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.developer_information, LAYOUT_DEVELOPERINFORMATION);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.devices_list_layout, LAYOUT_DEVICESLISTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.logon2_activity_layout, LAYOUT_LOGON2ACTIVITYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.drawer_header_layout, LAYOUT_DRAWERHEADERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.drawer_list_element, LAYOUT_DRAWERLISTELEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.recycler_view, LAYOUT_RECYCLERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.filter_bottom_sheet, LAYOUT_FILTERBOTTOMSHEET);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.filter_chip, LAYOUT_FILTERCHIP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.filter_date_item, LAYOUT_FILTERDATEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.frame_root, LAYOUT_FRAMEROOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.genres_layout, LAYOUT_GENRESLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.id_config_dialog, LAYOUT_IDCONFIGDIALOG);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.dot_tutorial_layout, LAYOUT_DOTTUTORIALLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.promo_label, LAYOUT_PROMOLABEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.linear_root, LAYOUT_LINEARROOT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.list, LAYOUT_LIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.login, LAYOUT_LOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.pass_login_activity, LAYOUT_PASSLOGINACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.force_update_activity, LAYOUT_FORCEUPDATEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.more_vod_header, LAYOUT_MOREVODHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.play_next_container, LAYOUT_PLAYNEXTCONTAINER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.open_x_layout, LAYOUT_OPENXLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.dialog_blocked_owner, LAYOUT_DIALOGBLOCKEDOWNER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.digit_login_activity, LAYOUT_DIGITLOGINACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.pairing_code, LAYOUT_PAIRINGCODE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.parental_control_activity, LAYOUT_PARENTALCONTROLACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.parental_control_pin_activity, LAYOUT_PARENTALCONTROLPINACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.pick_mix_channel_item, LAYOUT_PICKMIXCHANNELITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.pick_mix_pin_activity, LAYOUT_PICKMIXPINACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.default_player_controls, LAYOUT_DEFAULTPLAYERCONTROLS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.player_details_activity, LAYOUT_PLAYERDETAILSACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.pg_activity_layout, LAYOUT_PGACTIVITYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.movie_grid_single_element, LAYOUT_MOVIEGRIDSINGLEELEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.tv_program_grid_element_layout, LAYOUT_TVPROGRAMGRIDELEMENTLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.programs_guide_list_current_item_t, LAYOUT_PROGRAMSGUIDELISTCURRENTITEMT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.programs_guide_list_item, LAYOUT_PROGRAMSGUIDELISTITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.progress_bar_indeterminate, LAYOUT_PROGRESSBARINDETERMINATE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.progress_recycler_layout, LAYOUT_PROGRESSRECYCLERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.qrcode_activity, LAYOUT_QRCODEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.recordings_footer, LAYOUT_RECORDINGSFOOTER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.dialog_series_remove_layout, LAYOUT_DIALOGSERIESREMOVELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.dialog_lpvr_layout, LAYOUT_DIALOGLPVRLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.one_frame_layout_search, LAYOUT_ONEFRAMELAYOUTSEARCH);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.action_mode_remove_layout, LAYOUT_ACTIONMODEREMOVELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.settings, LAYOUT_SETTINGS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.signal_indicator_bar, LAYOUT_SIGNALINDICATORBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.dialog_single_choice_item, LAYOUT_DIALOGSINGLECHOICEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.sms_login_code_activity_layout, LAYOUT_SMSLOGINCODEACTIVITYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.sms_login_msisdn_activity_layout, LAYOUT_SMSLOGINMSISDNACTIVITYLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.tv_programs_layout, LAYOUT_TVPROGRAMSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.player_layout, LAYOUT_PLAYERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.logo_player, LAYOUT_LOGOPLAYER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.movie_continue_watching_grid_single_element, LAYOUT_MOVIECONTINUEWATCHINGGRIDSINGLEELEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.dialog_viewing_options, LAYOUT_DIALOGVIEWINGOPTIONS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.activity_details2, LAYOUT_ACTIVITYDETAILS2);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.base_login_activity, LAYOUT_BASELOGINACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.channel_tabs_header, LAYOUT_CHANNELTABSHEADER);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.channel_tabs, LAYOUT_CHANNELTABS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.single_asset_credit_action_button, LAYOUT_SINGLEASSETCREDITACTIONBUTTON);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.single_asset_credit_action_text_view, LAYOUT_SINGLEASSETCREDITACTIONTEXTVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.single_asset_credit_label, LAYOUT_SINGLEASSETCREDITLABEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.dates_chooser_spinner_item, LAYOUT_DATESCHOOSERSPINNERITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.details_action_container_view, LAYOUT_DETAILSACTIONCONTAINERVIEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.introduction_activity, LAYOUT_INTRODUCTIONACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.item_player_channel, LAYOUT_ITEMPLAYERCHANNEL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.logged_device_list_single_element, LAYOUT_LOGGEDDEVICELISTSINGLEELEMENT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.mobile_data_usage_activity, LAYOUT_MOBILEDATAUSAGEACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.my_account_group_divider_layout, LAYOUT_MYACCOUNTGROUPDIVIDERLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.player_qos, LAYOUT_PLAYERQOS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.player_seek_bar, LAYOUT_PLAYERSEEKBAR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.program_compact, LAYOUT_PROGRAMCOMPACT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.programs_with_dates, LAYOUT_PROGRAMSWITHDATES);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.signal_indicator, LAYOUT_SIGNALINDICATOR);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.single_episode_layout, LAYOUT_SINGLEEPISODELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.single_tab_layout, LAYOUT_SINGLETABLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.sso_login_activity, LAYOUT_SSOLOGINACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.stb_selection_activity, LAYOUT_STBSELECTIONACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.storage_layout, LAYOUT_STORAGELAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.tabs_layout, LAYOUT_TABSLAYOUT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.time_line, LAYOUT_TIMELINE);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.time_line_item, LAYOUT_TIMELINEITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.toolbar, LAYOUT_TOOLBAR);
    // Last of the 93 entries. A new layout needs four matching edits: a LAYOUT_ constant, a put
    // here, a case in getDataBinder and its tags in InnerLayoutIdLookup. Without the put,
    // getDataBinder returns null for that layout and reports no error.
    INTERNAL_LAYOUT_ID_LOOKUP.put(nl.wellaria.gelsennettv.R.layout.player_toolbar, LAYOUT_PLAYERTOOLBAR);
  }

  /**
   * Resolves a binding in three steps: layout id to local id, local id plus root tag to a binding
   * class name, and class name to an instance through newBinding. It returns null only when the
   * layout id is not in INTERNAL_LAYOUT_ID_LOOKUP; for a known layout it either returns a binding
   * or throws.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray.get returns 0 for a key it does not hold, so a layout id from another
    // package, or any unknown id, comes back as 0 instead of failing.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    // Guards the whole lookup. With 0 the tag is never read and control drops to the final return
    // null, which is how layouts not listed here are turned away.
    if(localizedLayoutId > 0) {
      // The tag names the resource folder and file of the inflated root, such as layout/toolbar_0.
      // When a layout has more than one variant, the tag and not the layout id decides which
      // binding class is built.
      final Object tag = view.getTag();
      if(tag == null) {
        // A missing tag fails here with its own message, before the switch. The cases call equals
        // on the string literal, which would also accept a null argument, but a null tag would
        // then be reported as an invalid tag.
        throw new RuntimeException("view must have a tag");
      }
      // Each case accepts only the tag strings listed for its layout and throws
      // IllegalArgumentException for any other. There is no default branch, but each value stored
      // in INTERNAL_LAYOUT_ID_LOOKUP has a case here.
      switch(localizedLayoutId) {
        // activity_pick_mix is one of two layouts with more than one accepted tag. The default
        // folder and the landscape folder each have their own binding class, and the tag on the
        // inflated root picks between them.
        case  LAYOUT_ACTIVITYPICKMIX: {
          if ("layout/activity_pick_mix_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.ActivityPickMixBindingImpl", component, view);
          }
          // Matches when the layout-land resource was inflated, for instance on a device held in
          // landscape. The result is then ActivityPickMixAltBindingImpl instead of
          // ActivityPickMixBindingImpl, although both come from the same layout id.
          if ("layout-land/activity_pick_mix_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.ActivityPickMixAltBindingImpl", component, view);
          }
          // Reached when the root carries the tag of neither folder, for example a tag that
          // belongs to another layout. The message includes the received tag to show which one
          // arrived.
          throw new IllegalArgumentException("The tag for activity_pick_mix is invalid. Received: " + tag);
        }
        // From here on the binding class name often differs from the layout name. The string
        // passed to newBinding, not the layout file name, must match the class:
        // dialog_casting_content gives CastingBinding.
        case  LAYOUT_DIALOGCASTINGCONTENT: {
          if ("layout/dialog_casting_content_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.CastingBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_casting_content is invalid. Received: " + tag);
        }
        case  LAYOUT_CHANNELHEADER: {
          if ("layout/channel_header_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.ChannelHeaderBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for channel_header is invalid. Received: " + tag);
        }
        // dialog_blocked_channel builds ChannelInfoBinding, and dialog_blocked_owner further down
        // builds OwnerInfoBinding, so the two blocked dialogs have separate classes.
        case  LAYOUT_DIALOGBLOCKEDCHANNEL: {
          if ("layout/dialog_blocked_channel_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.ChannelInfoBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_blocked_channel is invalid. Received: " + tag);
        }
        // activity_more_information yields DescriptionContainerBinding. The phone and tablet
        // description bindings belong to details_description_container_view below, so similar
        // class names point to different layouts.
        case  LAYOUT_ACTIVITYMOREINFORMATION: {
          if ("layout/activity_more_information_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.DescriptionContainerBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for activity_more_information is invalid. Received: " + tag);
        }
        // m7home_move_single_element is bound by DetailsBinding. Renaming the layout or the class
        // means editing this case, the lookup entry and the tag table together.
        case  LAYOUT_M7HOMEMOVESINGLEELEMENT: {
          if ("layout/m7home_move_single_element_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.DetailsBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for m7home_move_single_element is invalid. Received: " + tag);
        }
        // The second layout with two tags. The default folder gives the phone binding, and the
        // layout-sw600dp folder, used on screens whose smallest width is at least 600dp, gives the
        // tablet binding.
        case  LAYOUT_DETAILSDESCRIPTIONCONTAINERVIEW: {
          if ("layout/details_description_container_view_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.DetailsDescriptionContainerPhoneBinding", component, view);
          }
          // Tested after the default tag. The order of the two tests does not matter, because a
          // root has exactly one tag and the two strings differ.
          if ("layout-sw600dp/details_description_container_view_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.DetailsDescriptionContainerTabletBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for details_description_container_view is invalid. Received: " + tag);
        }
        case  LAYOUT_DETAILSRECOMMENDATIONCONTAINERVIEW: {
          if ("layout/details_recommendation_container_view_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.DetailsMoreBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for details_recommendation_container_view is invalid. Received: " + tag);
        }
        case  LAYOUT_DETAILSCONTENTIMAGE: {
          if ("layout/details_content_image_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.DetailsPosterBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for details_content_image is invalid. Received: " + tag);
        }
        case  LAYOUT_DETAILSTITLECONTAINERVIEW: {
          if ("layout/details_title_container_view_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.DetailsTitleContainerBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for details_title_container_view is invalid. Received: " + tag);
        }
        case  LAYOUT_DEVELOPERINFORMATION: {
          if ("layout/developer_information_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.DeveloperInformationBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for developer_information is invalid. Received: " + tag);
        }
        // devices_list_layout maps to DeviceListBinding, while logon2_activity_layout in the next
        // case maps to DevicesBinding. The near-identical class names belong to different layouts
        // and must not be swapped.
        case  LAYOUT_DEVICESLISTLAYOUT: {
          if ("layout/devices_list_layout_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.DeviceListBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for devices_list_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGON2ACTIVITYLAYOUT: {
          if ("layout/logon2_activity_layout_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.DevicesBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for logon2_activity_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DRAWERHEADERLAYOUT: {
          if ("layout/drawer_header_layout_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.DrawerHeaderBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for drawer_header_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DRAWERLISTELEMENT: {
          if ("layout/drawer_list_element_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.DrawerListElementBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for drawer_list_element is invalid. Received: " + tag);
        }
        case  LAYOUT_RECYCLERVIEW: {
          if ("layout/recycler_view_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.EmptyRecyclerBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for recycler_view is invalid. Received: " + tag);
        }
        case  LAYOUT_FILTERBOTTOMSHEET: {
          if ("layout/filter_bottom_sheet_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.FilterBottomSheetBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for filter_bottom_sheet is invalid. Received: " + tag);
        }
        case  LAYOUT_FILTERCHIP: {
          if ("layout/filter_chip_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.FilterChipBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for filter_chip is invalid. Received: " + tag);
        }
        case  LAYOUT_FILTERDATEITEM: {
          if ("layout/filter_date_item_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.FilterDateItemBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for filter_date_item is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAMEROOT: {
          if ("layout/frame_root_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.FrameRootBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for frame_root is invalid. Received: " + tag);
        }
        case  LAYOUT_GENRESLAYOUT: {
          if ("layout/genres_layout_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.GenresLayoutBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for genres_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_IDCONFIGDIALOG: {
          if ("layout/id_config_dialog_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.IdConfigDialogBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for id_config_dialog is invalid. Received: " + tag);
        }
        // dot_tutorial_layout is bound by IntroDotBinding, and promo_label a few cases below by
        // LabelTextBinding; in both the word order differs from the layout name.
        case  LAYOUT_DOTTUTORIALLAYOUT: {
          if ("layout/dot_tutorial_layout_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.IntroDotBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for dot_tutorial_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PROMOLABEL: {
          if ("layout/promo_label_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.LabelTextBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for promo_label is invalid. Received: " + tag);
        }
        case  LAYOUT_LINEARROOT: {
          if ("layout/linear_root_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.LinearRootBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for linear_root is invalid. Received: " + tag);
        }
        case  LAYOUT_LIST: {
          if ("layout/list_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.ListBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for list is invalid. Received: " + tag);
        }
        // login builds LoginBinding and pass_login_activity builds LoginBinding2. The numeric
        // suffix is the only difference between the two class names.
        case  LAYOUT_LOGIN: {
          if ("layout/login_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.LoginBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for login is invalid. Received: " + tag);
        }
        case  LAYOUT_PASSLOGINACTIVITY: {
          if ("layout/pass_login_activity_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.LoginBinding2", component, view);
          }
          throw new IllegalArgumentException("The tag for pass_login_activity is invalid. Received: " + tag);
        }
        // force_update_activity is bound by MessageGoButtonBinding. The class name has no word in
        // common with the layout name, so the class has to be looked up here.
        case  LAYOUT_FORCEUPDATEACTIVITY: {
          if ("layout/force_update_activity_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.MessageGoButtonBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for force_update_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_MOREVODHEADER: {
          if ("layout/more_vod_header_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.MoreVodHeaderBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for more_vod_header is invalid. Received: " + tag);
        }
        case  LAYOUT_PLAYNEXTCONTAINER: {
          if ("layout/play_next_container_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.NextProgramBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for play_next_container is invalid. Received: " + tag);
        }
        case  LAYOUT_OPENXLAYOUT: {
          if ("layout/open_x_layout_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.OpenXOverlayBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for open_x_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBLOCKEDOWNER: {
          if ("layout/dialog_blocked_owner_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.OwnerInfoBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_blocked_owner is invalid. Received: " + tag);
        }
        // digit_login_activity builds PairingCodeBinding, while the layout named pairing_code in
        // the next case builds PairingCodeBinding2. Swapping the two strings would construct each
        // layout's root with the other layout's binding class.
        case  LAYOUT_DIGITLOGINACTIVITY: {
          if ("layout/digit_login_activity_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.PairingCodeBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for digit_login_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_PAIRINGCODE: {
          if ("layout/pairing_code_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.PairingCodeBinding2", component, view);
          }
          throw new IllegalArgumentException("The tag for pairing_code is invalid. Received: " + tag);
        }
        case  LAYOUT_PARENTALCONTROLACTIVITY: {
          if ("layout/parental_control_activity_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.ParentalControlBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for parental_control_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_PARENTALCONTROLPINACTIVITY: {
          if ("layout/parental_control_pin_activity_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.ParentalPinBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for parental_control_pin_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_PICKMIXCHANNELITEM: {
          if ("layout/pick_mix_channel_item_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.PickMixChannelItemBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for pick_mix_channel_item is invalid. Received: " + tag);
        }
        case  LAYOUT_PICKMIXPINACTIVITY: {
          if ("layout/pick_mix_pin_activity_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.PickMixPinActivityBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for pick_mix_pin_activity is invalid. Received: " + tag);
        }
        // default_player_controls yields PlayerBinding, which is not the binding for
        // player_layout; that one is VideoPlayerBinding, further down.
        case  LAYOUT_DEFAULTPLAYERCONTROLS: {
          if ("layout/default_player_controls_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.PlayerBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for default_player_controls is invalid. Received: " + tag);
        }
        case  LAYOUT_PLAYERDETAILSACTIVITY: {
          if ("layout/player_details_activity_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.PlayerDetailsBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for player_details_activity is invalid. Received: " + tag);
        }
        // pg_activity_layout yields PlayerSettingsBinding, another case where the class name must
        // be taken from this switch and not from the layout name.
        case  LAYOUT_PGACTIVITYLAYOUT: {
          if ("layout/pg_activity_layout_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.PlayerSettingsBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for pg_activity_layout is invalid. Received: " + tag);
        }
        // movie_grid_single_element gives PosterCardBinding, while
        // movie_continue_watching_grid_single_element further down gives VodItemBinding, so the
        // two grid elements have separate classes.
        case  LAYOUT_MOVIEGRIDSINGLEELEMENT: {
          if ("layout/movie_grid_single_element_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.PosterCardBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for movie_grid_single_element is invalid. Received: " + tag);
        }
        // tv_program_grid_element_layout is bound by ProgramItemBinding, unlike the programs_guide
        // layouts that follow, whose class names repeat the layout name.
        case  LAYOUT_TVPROGRAMGRIDELEMENTLAYOUT: {
          if ("layout/tv_program_grid_element_layout_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.ProgramItemBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for tv_program_grid_element_layout is invalid. Received: " + tag);
        }
        // The trailing t of programs_guide_list_current_item_t is dropped from the class name,
        // which is ProgramsGuideListCurrentItemBinding.
        case  LAYOUT_PROGRAMSGUIDELISTCURRENTITEMT: {
          if ("layout/programs_guide_list_current_item_t_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.ProgramsGuideListCurrentItemBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for programs_guide_list_current_item_t is invalid. Received: " + tag);
        }
        case  LAYOUT_PROGRAMSGUIDELISTITEM: {
          if ("layout/programs_guide_list_item_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.ProgramsGuideListItemBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for programs_guide_list_item is invalid. Received: " + tag);
        }
        case  LAYOUT_PROGRESSBARINDETERMINATE: {
          if ("layout/progress_bar_indeterminate_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.ProgressBarBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for progress_bar_indeterminate is invalid. Received: " + tag);
        }
        case  LAYOUT_PROGRESSRECYCLERLAYOUT: {
          if ("layout/progress_recycler_layout_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.ProgressListBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for progress_recycler_layout is invalid. Received: " + tag);
        }
        // qrcode_activity, recordings_footer and dialog_lpvr_layout map to QrScanBinding,
        // RecordingInfoBinding and RepeatOptionsBinding. Like most cases here, each accepts
        // exactly one tag.
        case  LAYOUT_QRCODEACTIVITY: {
          if ("layout/qrcode_activity_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.QrScanBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for qrcode_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_RECORDINGSFOOTER: {
          if ("layout/recordings_footer_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.RecordingInfoBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for recordings_footer is invalid. Received: " + tag);
        }
        // dialog_series_remove_layout builds RemoveActionsBinding, whereas
        // action_mode_remove_layout a few cases below builds SelectAllBinding, so the two remove
        // layouts have different classes.
        case  LAYOUT_DIALOGSERIESREMOVELAYOUT: {
          if ("layout/dialog_series_remove_layout_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.RemoveActionsBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_series_remove_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGLPVRLAYOUT: {
          if ("layout/dialog_lpvr_layout_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.RepeatOptionsBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_lpvr_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_ONEFRAMELAYOUTSEARCH: {
          if ("layout/one_frame_layout_search_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.SearchBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for one_frame_layout_search is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIONMODEREMOVELAYOUT: {
          if ("layout/action_mode_remove_layout_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.SelectAllBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for action_mode_remove_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SETTINGS: {
          if ("layout/settings_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.SettingsBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for settings is invalid. Received: " + tag);
        }
        // signal_indicator_bar and signal_indicator, much further down, are separate layouts with
        // separate local ids and separate bindings, SignalIndicatorBarBinding and
        // SignalIndicatorBinding.
        case  LAYOUT_SIGNALINDICATORBAR: {
          if ("layout/signal_indicator_bar_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.SignalIndicatorBarBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for signal_indicator_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGSINGLECHOICEITEM: {
          if ("layout/dialog_single_choice_item_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.SingleChoiceItemBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_single_choice_item is invalid. Received: " + tag);
        }
        case  LAYOUT_SMSLOGINCODEACTIVITYLAYOUT: {
          if ("layout/sms_login_code_activity_layout_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.SmsLoginCodeBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for sms_login_code_activity_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SMSLOGINMSISDNACTIVITYLAYOUT: {
          if ("layout/sms_login_msisdn_activity_layout_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.SmsLoginMsisdnBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for sms_login_msisdn_activity_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_TVPROGRAMSLAYOUT: {
          if ("layout/tv_programs_layout_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.TvProgramsLayoutBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for tv_programs_layout is invalid. Received: " + tag);
        }
        // player_layout is bound by VideoPlayerBinding, not by PlayerBinding, which belongs to
        // default_player_controls further up.
        case  LAYOUT_PLAYERLAYOUT: {
          if ("layout/player_layout_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.VideoPlayerBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for player_layout is invalid. Received: " + tag);
        }
        // logo_player gives VisibleImageBinding, and dialog_viewing_options below gives
        // VodOfferBinding; neither class name follows its layout name.
        case  LAYOUT_LOGOPLAYER: {
          if ("layout/logo_player_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.VisibleImageBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for logo_player is invalid. Received: " + tag);
        }
        case  LAYOUT_MOVIECONTINUEWATCHINGGRIDSINGLEELEMENT: {
          if ("layout/movie_continue_watching_grid_single_element_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.VodItemBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for movie_continue_watching_grid_single_element is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGVIEWINGOPTIONS: {
          if ("layout/dialog_viewing_options_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.VodOfferBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_viewing_options is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYDETAILS2: {
          if ("layout/activity_details2_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.ActivityDetails2Binding", component, view);
          }
          throw new IllegalArgumentException("The tag for activity_details2 is invalid. Received: " + tag);
        }
        case  LAYOUT_BASELOGINACTIVITY: {
          if ("layout/base_login_activity_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.BaseLoginActivityBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for base_login_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_CHANNELTABSHEADER: {
          if ("layout/channel_tabs_header_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.ChannelTabsHeaderBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for channel_tabs_header is invalid. Received: " + tag);
        }
        case  LAYOUT_CHANNELTABS: {
          if ("layout/channel_tabs_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.ChannelTabsBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for channel_tabs is invalid. Received: " + tag);
        }
        // The three single_asset_credit layouts drop the single_asset prefix in their class names:
        // CreditActionButtonBinding, CreditActionTextBinding and CreditLabelBinding.
        case  LAYOUT_SINGLEASSETCREDITACTIONBUTTON: {
          if ("layout/single_asset_credit_action_button_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.CreditActionButtonBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for single_asset_credit_action_button is invalid. Received: " + tag);
        }
        case  LAYOUT_SINGLEASSETCREDITACTIONTEXTVIEW: {
          if ("layout/single_asset_credit_action_text_view_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.CreditActionTextBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for single_asset_credit_action_text_view is invalid. Received: " + tag);
        }
        case  LAYOUT_SINGLEASSETCREDITLABEL: {
          if ("layout/single_asset_credit_label_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.CreditLabelBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for single_asset_credit_label is invalid. Received: " + tag);
        }
        // dates_chooser_spinner_item drops the word spinner, giving DatesChooserItemBinding.
        case  LAYOUT_DATESCHOOSERSPINNERITEM: {
          if ("layout/dates_chooser_spinner_item_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.DatesChooserItemBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for dates_chooser_spinner_item is invalid. Received: " + tag);
        }
        case  LAYOUT_DETAILSACTIONCONTAINERVIEW: {
          if ("layout/details_action_container_view_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.DetailsActionContainerViewBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for details_action_container_view is invalid. Received: " + tag);
        }
        case  LAYOUT_INTRODUCTIONACTIVITY: {
          if ("layout/introduction_activity_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.IntroductionActivityBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for introduction_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPLAYERCHANNEL: {
          if ("layout/item_player_channel_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.ItemPlayerChannelBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for item_player_channel is invalid. Received: " + tag);
        }
        case  LAYOUT_LOGGEDDEVICELISTSINGLEELEMENT: {
          if ("layout/logged_device_list_single_element_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.LoggedDeviceListSingleElementBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for logged_device_list_single_element is invalid. Received: " + tag);
        }
        case  LAYOUT_MOBILEDATAUSAGEACTIVITY: {
          if ("layout/mobile_data_usage_activity_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.MobileDataUsageActivityBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for mobile_data_usage_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_MYACCOUNTGROUPDIVIDERLAYOUT: {
          if ("layout/my_account_group_divider_layout_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.MyAccountGroupDividerLayoutBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for my_account_group_divider_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_PLAYERQOS: {
          if ("layout/player_qos_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.PlayerQosBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for player_qos is invalid. Received: " + tag);
        }
        case  LAYOUT_PLAYERSEEKBAR: {
          if ("layout/player_seek_bar_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.PlayerSeekBarBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for player_seek_bar is invalid. Received: " + tag);
        }
        case  LAYOUT_PROGRAMCOMPACT: {
          if ("layout/program_compact_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.ProgramCompactBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for program_compact is invalid. Received: " + tag);
        }
        case  LAYOUT_PROGRAMSWITHDATES: {
          if ("layout/programs_with_dates_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.ProgramsWithDatesBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for programs_with_dates is invalid. Received: " + tag);
        }
        case  LAYOUT_SIGNALINDICATOR: {
          if ("layout/signal_indicator_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.SignalIndicatorBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for signal_indicator is invalid. Received: " + tag);
        }
        // single_episode_layout drops Layout from its class name, giving SingleEpisodeBinding,
        // while single_tab_layout in the next case keeps it as SingleTabLayoutBinding.
        case  LAYOUT_SINGLEEPISODELAYOUT: {
          if ("layout/single_episode_layout_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.SingleEpisodeBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for single_episode_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SINGLETABLAYOUT: {
          if ("layout/single_tab_layout_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.SingleTabLayoutBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for single_tab_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_SSOLOGINACTIVITY: {
          if ("layout/sso_login_activity_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.SsoLoginActivityBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for sso_login_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_STBSELECTIONACTIVITY: {
          if ("layout/stb_selection_activity_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.StbSelectionActivityBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for stb_selection_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_STORAGELAYOUT: {
          if ("layout/storage_layout_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.StorageLayoutBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for storage_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_TABSLAYOUT: {
          if ("layout/tabs_layout_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.TabsLayoutBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for tabs_layout is invalid. Received: " + tag);
        }
        case  LAYOUT_TIMELINE: {
          if ("layout/time_line_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.TimeLineBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for time_line is invalid. Received: " + tag);
        }
        case  LAYOUT_TIMELINEITEM: {
          if ("layout/time_line_item_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.TimeLineItemBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for time_line_item is invalid. Received: " + tag);
        }
        case  LAYOUT_TOOLBAR: {
          if ("layout/toolbar_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.ToolbarBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for toolbar is invalid. Received: " + tag);
        }
        // Last case. A case for a new layout goes in this switch under its local id, and like the
        // others it should throw for an unknown tag so that a wrong root is reported rather than
        // bound.
        case  LAYOUT_PLAYERTOOLBAR: {
          if ("layout/player_toolbar_0".equals(tag)) {
            return newBinding("app.norvator.tv.norvator.databinding.PlayerToolbarBinding", component, view);
          }
          throw new IllegalArgumentException("The tag for player_toolbar is invalid. Received: " + tag);
        }
      }
    }
    // Reached only when the lookup gave 0, because every case either returns or throws. A null
    // here tells the caller that this mapper does not know the layout.
    return null;
  }

  /**
   * Every input yields null, including a non-empty array, so this mapper builds no binding that
   * spans several root views.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    if(views == null || views.length == 0) {
      return null;
    }
    return null;
  }

  /**
   * Reverse lookup from a root tag to its R.layout id. It gives 0 both for a null tag and for a
   * tag not in the table, so callers cannot tell the two cases apart.
   */
  @Override
  public int getLayoutId(String tag) {
    // Returns before InnerLayoutIdLookup is touched, so a null tag does not cause that class to be
    // initialised.
    if (tag == null) {
      return 0;
    }
    // The first use of InnerLayoutIdLookup.sKeys loads that nested class and fills its map; until
    // getLayoutId is called with a non-null tag, the 95 entries are not built.
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    // Unboxes the stored Integer. For example, layout-land/activity_pick_mix_0 and
    // layout/activity_pick_mix_0 both return the same activity_pick_mix id.
    return tmpVal == null ? 0 : tmpVal;
  }

  /**
   * Returns null for every id; this mapper supplies no names for BR ids.
   */
  @Override
  public String convertBrIdToString(int localId) {
    return null;
  }

  /**
   * Creates the binding class by name. The build compiles a subset of the sources, and a binding
   * class that is left out of it must not keep this mapper, and with it every other binding, out
   * of the build as well.
   */
  private static ViewDataBinding newBinding(String className, DataBindingComponent component, View view) {
    // Class.forName uses the name exactly as given. A class that is renamed or moved without
    // changing its string here fails only at run time, in the catch blocks below.
    try {
      // The binding must declare a public constructor that takes exactly a DataBindingComponent
      // and a View, because getConstructor finds only public constructors; otherwise a
      // NoSuchMethodException is thrown. If the class is not a ViewDataBinding, the cast throws
      // ClassCastException, which is not caught here.
      return (ViewDataBinding) Class.forName(className)
          .getConstructor(DataBindingComponent.class, View.class)
          .newInstance(component, view);
    } catch (InvocationTargetException e) {
      // InvocationTargetException wraps whatever the binding's constructor threw. Unwrapping it
      // lets the constructor's own failure reach the caller as itself rather than as a reflection
      // error.
      Throwable cause = e.getCause();
      // Unchecked exceptions and errors are rethrown unchanged, so a NullPointerException from a
      // constructor, for instance, reaches the caller as that NullPointerException.
      if (cause instanceof RuntimeException) {
        throw (RuntimeException) cause;
      }
      if (cause instanceof Error) {
        throw (Error) cause;
      }
      // Only a checked exception remains at this point. getDataBinder declares none, so it is
      // wrapped in a RuntimeException with the original as its cause.
      throw new RuntimeException(cause);
    } catch (ReflectiveOperationException e) {
      // Covers the remaining reflective failures: ClassNotFoundException, NoSuchMethodException,
      // InstantiationException and IllegalAccessException. This clause must stay after the
      // InvocationTargetException clause, which catches a subclass of
      // ReflectiveOperationException; in the reverse order the code would not compile.
      throw new IllegalStateException("The binding class " + className + " is not in the build", e);
    }
  }

  /**
   * The map lives in a nested class so that, by Java's class initialisation rules, it is built on
   * first use from getLayoutId and not when the outer class loads.
   */
  private static class InnerLayoutIdLookup {
    /**
     * The capacity of 95 equals the entry count: the 93 layouts plus the extra landscape and
     * sw600dp tags.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(95);

    static {
      // Keys are full root tags, folder included, and each maps to the R.layout id of its layout.
      // These strings must match the tags tested in getDataBinder character for character.
      sKeys.put("layout/activity_pick_mix_0", nl.wellaria.gelsennettv.R.layout.activity_pick_mix);
      // A second key for the same layout: a landscape root reports the same activity_pick_mix id
      // as the default one, so getLayoutId does not show which variant was inflated.
      sKeys.put("layout-land/activity_pick_mix_0", nl.wellaria.gelsennettv.R.layout.activity_pick_mix);
      sKeys.put("layout/dialog_casting_content_0", nl.wellaria.gelsennettv.R.layout.dialog_casting_content);
      sKeys.put("layout/channel_header_0", nl.wellaria.gelsennettv.R.layout.channel_header);
      sKeys.put("layout/dialog_blocked_channel_0", nl.wellaria.gelsennettv.R.layout.dialog_blocked_channel);
      sKeys.put("layout/activity_more_information_0", nl.wellaria.gelsennettv.R.layout.activity_more_information);
      sKeys.put("layout/m7home_move_single_element_0", nl.wellaria.gelsennettv.R.layout.m7home_move_single_element);
      sKeys.put("layout/details_description_container_view_0", nl.wellaria.gelsennettv.R.layout.details_description_container_view);
      // Like the landscape entry above, this tablet tag maps to the shared layout id; only
      // getDataBinder tells the two description bindings apart.
      sKeys.put("layout-sw600dp/details_description_container_view_0", nl.wellaria.gelsennettv.R.layout.details_description_container_view);
      sKeys.put("layout/details_recommendation_container_view_0", nl.wellaria.gelsennettv.R.layout.details_recommendation_container_view);
      sKeys.put("layout/details_content_image_0", nl.wellaria.gelsennettv.R.layout.details_content_image);
      sKeys.put("layout/details_title_container_view_0", nl.wellaria.gelsennettv.R.layout.details_title_container_view);
      sKeys.put("layout/developer_information_0", nl.wellaria.gelsennettv.R.layout.developer_information);
      sKeys.put("layout/devices_list_layout_0", nl.wellaria.gelsennettv.R.layout.devices_list_layout);
      sKeys.put("layout/logon2_activity_layout_0", nl.wellaria.gelsennettv.R.layout.logon2_activity_layout);
      sKeys.put("layout/drawer_header_layout_0", nl.wellaria.gelsennettv.R.layout.drawer_header_layout);
      sKeys.put("layout/drawer_list_element_0", nl.wellaria.gelsennettv.R.layout.drawer_list_element);
      sKeys.put("layout/recycler_view_0", nl.wellaria.gelsennettv.R.layout.recycler_view);
      sKeys.put("layout/filter_bottom_sheet_0", nl.wellaria.gelsennettv.R.layout.filter_bottom_sheet);
      sKeys.put("layout/filter_chip_0", nl.wellaria.gelsennettv.R.layout.filter_chip);
      sKeys.put("layout/filter_date_item_0", nl.wellaria.gelsennettv.R.layout.filter_date_item);
      sKeys.put("layout/frame_root_0", nl.wellaria.gelsennettv.R.layout.frame_root);
      sKeys.put("layout/genres_layout_0", nl.wellaria.gelsennettv.R.layout.genres_layout);
      sKeys.put("layout/id_config_dialog_0", nl.wellaria.gelsennettv.R.layout.id_config_dialog);
      sKeys.put("layout/dot_tutorial_layout_0", nl.wellaria.gelsennettv.R.layout.dot_tutorial_layout);
      sKeys.put("layout/promo_label_0", nl.wellaria.gelsennettv.R.layout.promo_label);
      sKeys.put("layout/linear_root_0", nl.wellaria.gelsennettv.R.layout.linear_root);
      sKeys.put("layout/list_0", nl.wellaria.gelsennettv.R.layout.list);
      sKeys.put("layout/login_0", nl.wellaria.gelsennettv.R.layout.login);
      sKeys.put("layout/pass_login_activity_0", nl.wellaria.gelsennettv.R.layout.pass_login_activity);
      sKeys.put("layout/force_update_activity_0", nl.wellaria.gelsennettv.R.layout.force_update_activity);
      sKeys.put("layout/more_vod_header_0", nl.wellaria.gelsennettv.R.layout.more_vod_header);
      sKeys.put("layout/play_next_container_0", nl.wellaria.gelsennettv.R.layout.play_next_container);
      sKeys.put("layout/open_x_layout_0", nl.wellaria.gelsennettv.R.layout.open_x_layout);
      sKeys.put("layout/dialog_blocked_owner_0", nl.wellaria.gelsennettv.R.layout.dialog_blocked_owner);
      sKeys.put("layout/digit_login_activity_0", nl.wellaria.gelsennettv.R.layout.digit_login_activity);
      sKeys.put("layout/pairing_code_0", nl.wellaria.gelsennettv.R.layout.pairing_code);
      sKeys.put("layout/parental_control_activity_0", nl.wellaria.gelsennettv.R.layout.parental_control_activity);
      sKeys.put("layout/parental_control_pin_activity_0", nl.wellaria.gelsennettv.R.layout.parental_control_pin_activity);
      sKeys.put("layout/pick_mix_channel_item_0", nl.wellaria.gelsennettv.R.layout.pick_mix_channel_item);
      sKeys.put("layout/pick_mix_pin_activity_0", nl.wellaria.gelsennettv.R.layout.pick_mix_pin_activity);
      sKeys.put("layout/default_player_controls_0", nl.wellaria.gelsennettv.R.layout.default_player_controls);
      sKeys.put("layout/player_details_activity_0", nl.wellaria.gelsennettv.R.layout.player_details_activity);
      sKeys.put("layout/pg_activity_layout_0", nl.wellaria.gelsennettv.R.layout.pg_activity_layout);
      sKeys.put("layout/movie_grid_single_element_0", nl.wellaria.gelsennettv.R.layout.movie_grid_single_element);
      sKeys.put("layout/tv_program_grid_element_layout_0", nl.wellaria.gelsennettv.R.layout.tv_program_grid_element_layout);
      sKeys.put("layout/programs_guide_list_current_item_t_0", nl.wellaria.gelsennettv.R.layout.programs_guide_list_current_item_t);
      sKeys.put("layout/programs_guide_list_item_0", nl.wellaria.gelsennettv.R.layout.programs_guide_list_item);
      sKeys.put("layout/progress_bar_indeterminate_0", nl.wellaria.gelsennettv.R.layout.progress_bar_indeterminate);
      sKeys.put("layout/progress_recycler_layout_0", nl.wellaria.gelsennettv.R.layout.progress_recycler_layout);
      sKeys.put("layout/qrcode_activity_0", nl.wellaria.gelsennettv.R.layout.qrcode_activity);
      sKeys.put("layout/recordings_footer_0", nl.wellaria.gelsennettv.R.layout.recordings_footer);
      sKeys.put("layout/dialog_series_remove_layout_0", nl.wellaria.gelsennettv.R.layout.dialog_series_remove_layout);
      sKeys.put("layout/dialog_lpvr_layout_0", nl.wellaria.gelsennettv.R.layout.dialog_lpvr_layout);
      sKeys.put("layout/one_frame_layout_search_0", nl.wellaria.gelsennettv.R.layout.one_frame_layout_search);
      sKeys.put("layout/action_mode_remove_layout_0", nl.wellaria.gelsennettv.R.layout.action_mode_remove_layout);
      sKeys.put("layout/settings_0", nl.wellaria.gelsennettv.R.layout.settings);
      sKeys.put("layout/signal_indicator_bar_0", nl.wellaria.gelsennettv.R.layout.signal_indicator_bar);
      sKeys.put("layout/dialog_single_choice_item_0", nl.wellaria.gelsennettv.R.layout.dialog_single_choice_item);
      sKeys.put("layout/sms_login_code_activity_layout_0", nl.wellaria.gelsennettv.R.layout.sms_login_code_activity_layout);
      sKeys.put("layout/sms_login_msisdn_activity_layout_0", nl.wellaria.gelsennettv.R.layout.sms_login_msisdn_activity_layout);
      sKeys.put("layout/tv_programs_layout_0", nl.wellaria.gelsennettv.R.layout.tv_programs_layout);
      sKeys.put("layout/player_layout_0", nl.wellaria.gelsennettv.R.layout.player_layout);
      sKeys.put("layout/logo_player_0", nl.wellaria.gelsennettv.R.layout.logo_player);
      sKeys.put("layout/movie_continue_watching_grid_single_element_0", nl.wellaria.gelsennettv.R.layout.movie_continue_watching_grid_single_element);
      sKeys.put("layout/dialog_viewing_options_0", nl.wellaria.gelsennettv.R.layout.dialog_viewing_options);
      sKeys.put("layout/activity_details2_0", nl.wellaria.gelsennettv.R.layout.activity_details2);
      sKeys.put("layout/base_login_activity_0", nl.wellaria.gelsennettv.R.layout.base_login_activity);
      sKeys.put("layout/channel_tabs_header_0", nl.wellaria.gelsennettv.R.layout.channel_tabs_header);
      sKeys.put("layout/channel_tabs_0", nl.wellaria.gelsennettv.R.layout.channel_tabs);
      sKeys.put("layout/single_asset_credit_action_button_0", nl.wellaria.gelsennettv.R.layout.single_asset_credit_action_button);
      sKeys.put("layout/single_asset_credit_action_text_view_0", nl.wellaria.gelsennettv.R.layout.single_asset_credit_action_text_view);
      sKeys.put("layout/single_asset_credit_label_0", nl.wellaria.gelsennettv.R.layout.single_asset_credit_label);
      sKeys.put("layout/dates_chooser_spinner_item_0", nl.wellaria.gelsennettv.R.layout.dates_chooser_spinner_item);
      sKeys.put("layout/details_action_container_view_0", nl.wellaria.gelsennettv.R.layout.details_action_container_view);
      sKeys.put("layout/introduction_activity_0", nl.wellaria.gelsennettv.R.layout.introduction_activity);
      sKeys.put("layout/item_player_channel_0", nl.wellaria.gelsennettv.R.layout.item_player_channel);
      sKeys.put("layout/logged_device_list_single_element_0", nl.wellaria.gelsennettv.R.layout.logged_device_list_single_element);
      sKeys.put("layout/mobile_data_usage_activity_0", nl.wellaria.gelsennettv.R.layout.mobile_data_usage_activity);
      sKeys.put("layout/my_account_group_divider_layout_0", nl.wellaria.gelsennettv.R.layout.my_account_group_divider_layout);
      sKeys.put("layout/player_qos_0", nl.wellaria.gelsennettv.R.layout.player_qos);
      sKeys.put("layout/player_seek_bar_0", nl.wellaria.gelsennettv.R.layout.player_seek_bar);
      sKeys.put("layout/program_compact_0", nl.wellaria.gelsennettv.R.layout.program_compact);
      sKeys.put("layout/programs_with_dates_0", nl.wellaria.gelsennettv.R.layout.programs_with_dates);
      sKeys.put("layout/signal_indicator_0", nl.wellaria.gelsennettv.R.layout.signal_indicator);
      sKeys.put("layout/single_episode_layout_0", nl.wellaria.gelsennettv.R.layout.single_episode_layout);
      sKeys.put("layout/single_tab_layout_0", nl.wellaria.gelsennettv.R.layout.single_tab_layout);
      sKeys.put("layout/sso_login_activity_0", nl.wellaria.gelsennettv.R.layout.sso_login_activity);
      sKeys.put("layout/stb_selection_activity_0", nl.wellaria.gelsennettv.R.layout.stb_selection_activity);
      sKeys.put("layout/storage_layout_0", nl.wellaria.gelsennettv.R.layout.storage_layout);
      sKeys.put("layout/tabs_layout_0", nl.wellaria.gelsennettv.R.layout.tabs_layout);
      sKeys.put("layout/time_line_0", nl.wellaria.gelsennettv.R.layout.time_line);
      sKeys.put("layout/time_line_item_0", nl.wellaria.gelsennettv.R.layout.time_line_item);
      sKeys.put("layout/toolbar_0", nl.wellaria.gelsennettv.R.layout.toolbar);
      // Last of the 95 entries. A layout added to getDataBinder also needs its tags here, or
      // getLayoutId returns 0 for them.
      sKeys.put("layout/player_toolbar_0", nl.wellaria.gelsennettv.R.layout.player_toolbar);
    }
  }
}
