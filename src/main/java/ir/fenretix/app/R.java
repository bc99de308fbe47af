package ir.fenretix.app;

/**
 * Helper class that binds resource names with their IDs.
 */
public final class R {

    public static final class color {
        public static int colorPrimary = 2131099722;

        public static int colorPrimaryDark = 2131099723;

        public static int iconBackground = 2131099885;

        public static int splashscreen_background = 2131100602;

        private color() {}
    }

    public static final class drawable {
        public static int assets_images_banksvg_eghtesad = 2131230897;

        public static int assets_images_bills_electricitycircle = 2131230898;

        public static int assets_images_bills_gascircle = 2131230899;

        public static int assets_images_bills_immobilephonecircle = 2131230900;

        public static int assets_images_bills_mobilephonecircle = 2131230901;

        public static int assets_images_bills_watercircle = 2131230902;

        public static int assets_images_catalog = 2131230903;

        public static int assets_images_emptyvideobg = 2131230904;

        public static int assets_images_farmground = 2131230905;

        public static int assets_images_noimage = 2131230906;

        public static int assets_images_templates_arrowtemplate = 2131230907;

        public static int assets_images_templates_bluetemplate = 2131230908;

        public static int assets_images_templates_browntemplate = 2131230909;

        public static int assets_images_templates_classictemplate = 2131230910;

        public static int assets_images_templates_customizabletemplate = 2131230911;

        public static int assets_images_templates_darkgreentemplate = 2131230912;

        public static int assets_images_templates_greenyellowtemplate = 2131230913;

        public static int assets_images_templates_magentatemplate = 2131230914;

        public static int assets_images_templates_mobiletemplate = 2131230915;

        public static int assets_images_templates_moderntemplate = 2131230916;

        public static int assets_images_templates_navytemplate = 2131230917;

        public static int assets_images_templates_officialtemplate = 2131230918;

        public static int assets_images_templates_orangeyellowtemplate = 2131230919;

        public static int assets_images_templates_plumtemplate = 2131230920;

        public static int assets_images_templates_purpletemplate = 2131230921;

        public static int assets_images_templates_shekantemplate = 2131230922;

        public static int assets_images_templates_yalda1template = 2131230923;

        public static int assets_images_templates_yalda2template = 2131230924;

        public static int ic_notification = 2131231126;

        public static int ic_quick_action_expense = 2131231131;

        public static int ic_quick_action_expense_img = 2131231132;

        public static int ic_quick_action_income = 2131231133;

        public static int ic_quick_action_income_img = 2131231134;

        public static int ic_quick_action_invoice = 2131231135;

        public static int ic_quick_action_invoice_img = 2131231136;

        public static int node_modules_reactnativemediaconsole_src_assets_img_back = 2131231286;

        public static int node_modules_reactnativemediaconsole_src_assets_img_bottomvignette = 2131231287;

        public static int node_modules_reactnativemediaconsole_src_assets_img_erroricon = 2131231288;

        public static int node_modules_reactnativemediaconsole_src_assets_img_expand = 2131231289;

        public static int node_modules_reactnativemediaconsole_src_assets_img_forward = 2131231290;

        public static int node_modules_reactnativemediaconsole_src_assets_img_pause = 2131231291;

        public static int node_modules_reactnativemediaconsole_src_assets_img_play = 2131231292;

        public static int node_modules_reactnativemediaconsole_src_assets_img_rewind = 2131231293;

        public static int node_modules_reactnativemediaconsole_src_assets_img_shrink = 2131231294;

        public static int node_modules_reactnativemediaconsole_src_assets_img_topvignette = 2131231295;

        public static int node_modules_reactnativemediaconsole_src_assets_img_volume = 2131231296;

        public static int node_modules_reactnavigation_drawer_src_views_assets_toggledrawericon = 2131231297;

        public static int node_modules_reactnavigation_elements_src_assets_backicon = 2131231298;

        public static int node_modules_reactnavigation_elements_src_assets_backiconmask = 2131231299;

        public static int rn_edit_text_material = 2131231321;

        public static int splashscreen = 2131231330;

        public static int splashscreen_image = 2131231331;

        private drawable() {}
    }

    public static final class integer {
        public static int react_native_dev_server_port = 2131427407;

        public static int react_native_inspector_proxy_port = 2131427408;

        private integer() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;

        public static int ic_launcher_foreground = 2131755009;

        public static int ic_launcher_round = 2131755010;

        private mipmap() {}
    }

    public static final class raw {
        public static int assets_fonts_icomoon = 2131951616;

        public static int assets_fonts_iransans = 2131951617;

        public static int assets_fonts_iransansbold = 2131951618;

        public static int assets_fonts_iransanslight = 2131951619;

        public static int assets_fonts_iransansmedium = 2131951620;

        public static int assets_images_banksvg_ansar = 2131951621;

        public static int assets_images_banksvg_arman = 2131951622;

        public static int assets_images_banksvg_askariye = 2131951623;

        public static int assets_images_banksvg_ayande = 2131951624;

        public static int assets_images_banksvg_dey = 2131951625;

        public static int assets_images_banksvg_eghtesad = 2131951626;

        public static int assets_images_banksvg_gardeshgari = 2131951627;

        public static int assets_images_banksvg_hekmat = 2131951628;

        public static int assets_images_banksvg_iranzamin = 2131951629;

        public static int assets_images_banksvg_karafarin = 2131951630;

        public static int assets_images_banksvg_keshavarzi = 2131951631;

        public static int assets_images_banksvg_khavarmiane = 2131951632;

        public static int assets_images_banksvg_kosar = 2131951633;

        public static int assets_images_banksvg_maskan = 2131951634;

        public static int assets_images_banksvg_mehr = 2131951635;

        public static int assets_images_banksvg_mehreghtesad = 2131951636;

        public static int assets_images_banksvg_mellat = 2131951637;

        public static int assets_images_banksvg_melli = 2131951638;

        public static int assets_images_banksvg_noor = 2131951639;

        public static int assets_images_banksvg_parsian = 2131951640;

        public static int assets_images_banksvg_pasargad = 2131951641;

        public static int assets_images_banksvg_post = 2131951642;

        public static int assets_images_banksvg_refah = 2131951643;

        public static int assets_images_banksvg_resalat = 2131951644;

        public static int assets_images_banksvg_saderat = 2131951645;

        public static int assets_images_banksvg_salehin = 2131951646;

        public static int assets_images_banksvg_saman = 2131951647;

        public static int assets_images_banksvg_samen = 2131951648;

        public static int assets_images_banksvg_sanatmadan = 2131951649;

        public static int assets_images_banksvg_sarmaye = 2131951650;

        public static int assets_images_banksvg_sepah = 2131951651;

        public static int assets_images_banksvg_shahr = 2131951652;

        public static int assets_images_banksvg_sina = 2131951653;

        public static int assets_images_banksvg_tejarat = 2131951654;

        public static int assets_images_banksvg_tosee = 2131951655;

        public static int assets_images_banksvg_tosesaderat = 2131951656;

        public static int assets_images_banksvg_tosetaavon = 2131951657;

        public static int assets_images_bills_otherbillscircle = 2131951658;

        public static int assets_images_bulletpoint = 2131951659;

        public static int assets_images_eghtesadnovin = 2131951660;

        public static int assets_images_eghtesadsplashlogo = 2131951661;

        public static int assets_images_eghtesadsplashlogoen = 2131951662;

        public static int assets_images_farmstatus1 = 2131951663;

        public static int assets_images_farmstatus2 = 2131951664;

        public static int assets_images_farmstatus3 = 2131951665;

        public static int assets_images_fenretix = 2131951666;

        public static int assets_images_forbixcoin = 2131951667;

        public static int assets_images_forbixpayrequest = 2131951668;

        public static int assets_images_forbixsplashlogo = 2131951669;

        public static int assets_images_forbixsplashlogoen = 2131951670;

        public static int assets_images_forbixwelcome = 2131951671;

        public static int assets_images_googlebtn = 2131951672;

        public static int assets_images_googlebtndark = 2131951673;

        public static int assets_images_happy = 2131951674;

        public static int assets_images_internetconnectionproblem = 2131951675;

        public static int assets_images_invitescreen = 2131951676;

        public static int assets_images_itemtypeselect = 2131951677;

        public static int assets_images_itemtypeselectdark = 2131951678;

        public static int assets_images_logoblackwhite = 2131951679;

        public static int assets_images_logoname = 2131951680;

        public static int assets_images_meh = 2131951681;

        public static int assets_images_noitems = 2131951682;

        public static int assets_images_noitemsdark = 2131951683;

        public static int assets_images_noitemsfound = 2131951684;

        public static int assets_images_noitemsfounddark = 2131951685;

        public static int assets_images_onboarding_slide01 = 2131951686;

        public static int assets_images_onboarding_slide02 = 2131951687;

        public static int assets_images_onboarding_slide03 = 2131951688;

        public static int assets_images_onboarding_slide04 = 2131951689;

        public static int assets_images_onboarding_slide05 = 2131951690;

        public static int assets_images_openbankaccount = 2131951691;

        public static int assets_images_paidstamp = 2131951692;

        public static int assets_images_referralgift = 2131951693;

        public static int assets_images_resetbankpassword = 2131951694;

        public static int assets_images_sad = 2131951695;

        public static int assets_images_updateavailable = 2131951696;

        public static int assets_images_validation = 2131951697;

        public static int assets_images_welldone = 2131951698;

        public static int assets_newicons_accessmanagement = 2131951699;

        public static int assets_newicons_accessmanagementdark = 2131951700;

        public static int assets_newicons_account = 2131951701;

        public static int assets_newicons_accountdark = 2131951702;

        public static int assets_newicons_accounting = 2131951703;

        public static int assets_newicons_accountingdark = 2131951704;

        public static int assets_newicons_activities = 2131951705;

        public static int assets_newicons_activitiesdark = 2131951706;

        public static int assets_newicons_address = 2131951707;

        public static int assets_newicons_addressdark = 2131951708;

        public static int assets_newicons_alertcircle = 2131951709;

        public static int assets_newicons_alertcircledark = 2131951710;

        public static int assets_newicons_alertcirclered = 2131951711;

        public static int assets_newicons_allaccounts = 2131951712;

        public static int assets_newicons_allaccountsdark = 2131951713;

        public static int assets_newicons_android = 2131951714;

        public static int assets_newicons_androiddark = 2131951715;

        public static int assets_newicons_announcement = 2131951716;

        public static int assets_newicons_announcementdark = 2131951717;

        public static int assets_newicons_appointment = 2131951718;

        public static int assets_newicons_appointmentoutline = 2131951719;

        public static int assets_newicons_archive = 2131951720;

        public static int assets_newicons_archivedark = 2131951721;

        public static int assets_newicons_arrowback = 2131951722;

        public static int assets_newicons_arrowbackdark = 2131951723;

        public static int assets_newicons_arrowforward = 2131951724;

        public static int assets_newicons_arrowforwarddark = 2131951725;

        public static int assets_newicons_arrowleft = 2131951726;

        public static int assets_newicons_arrowleftdark = 2131951727;

        public static int assets_newicons_arrowright = 2131951728;

        public static int assets_newicons_arrowrightdark = 2131951729;

        public static int assets_newicons_attachment = 2131951730;

        public static int assets_newicons_attachmentdark = 2131951731;

        public static int assets_newicons_bag = 2131951732;

        public static int assets_newicons_bagdark = 2131951733;

        public static int assets_newicons_bagfill = 2131951734;

        public static int assets_newicons_bagfilldark = 2131951735;

        public static int assets_newicons_balance = 2131951736;

        public static int assets_newicons_balancedark = 2131951737;

        public static int assets_newicons_bank = 2131951738;

        public static int assets_newicons_bankadd = 2131951739;

        public static int assets_newicons_bankadddark = 2131951740;

        public static int assets_newicons_bankdark = 2131951741;

        public static int assets_newicons_banklogout = 2131951742;

        public static int assets_newicons_banklogoutdark = 2131951743;

        public static int assets_newicons_bankoff = 2131951744;

        public static int assets_newicons_bankoffdark = 2131951745;

        public static int assets_newicons_bankplus = 2131951746;

        public static int assets_newicons_bankplusdark = 2131951747;

        public static int assets_newicons_banktransfer = 2131951748;

        public static int assets_newicons_banktransferdark = 2131951749;

        public static int assets_newicons_banktransferexternal = 2131951750;

        public static int assets_newicons_banktransferexternaldark = 2131951751;

        public static int assets_newicons_banktransferin = 2131951752;

        public static int assets_newicons_banktransferindark = 2131951753;

        public static int assets_newicons_banktransferout = 2131951754;

        public static int assets_newicons_banktransferoutdark = 2131951755;

        public static int assets_newicons_barcode = 2131951756;

        public static int assets_newicons_barcodedark = 2131951757;

        public static int assets_newicons_basicbankplan = 2131951758;

        public static int assets_newicons_basicbankplandark = 2131951759;

        public static int assets_newicons_basicinfo = 2131951760;

        public static int assets_newicons_basicplan = 2131951761;

        public static int assets_newicons_basicplandark = 2131951762;

        public static int assets_newicons_bell = 2131951763;

        public static int assets_newicons_belldark = 2131951764;

        public static int assets_newicons_billpayment = 2131951765;

        public static int assets_newicons_billpaymentdark = 2131951766;

        public static int assets_newicons_biometrics = 2131951767;

        public static int assets_newicons_biometricsdark = 2131951768;

        public static int assets_newicons_bookkeeping = 2131951769;

        public static int assets_newicons_bookkeepingdark = 2131951770;

        public static int assets_newicons_bulkpayment = 2131951771;

        public static int assets_newicons_bulkpaymentdark = 2131951772;

        public static int assets_newicons_business = 2131951773;

        public static int assets_newicons_businessadd = 2131951774;

        public static int assets_newicons_businessadddark = 2131951775;

        public static int assets_newicons_businessdark = 2131951776;

        public static int assets_newicons_businessinfo = 2131951777;

        public static int assets_newicons_businessinfodark = 2131951778;

        public static int assets_newicons_businesssettings = 2131951779;

        public static int assets_newicons_businesssettingsdark = 2131951780;

        public static int assets_newicons_calendar = 2131951781;

        public static int assets_newicons_calendardark = 2131951782;

        public static int assets_newicons_camera = 2131951783;

        public static int assets_newicons_cameradark = 2131951784;

        public static int assets_newicons_campaigncompleted = 2131951785;

        public static int assets_newicons_campaigncompletedgreen = 2131951786;

        public static int assets_newicons_campaigns = 2131951787;

        public static int assets_newicons_campaignsdark = 2131951788;

        public static int assets_newicons_campaignstarted = 2131951789;

        public static int assets_newicons_campaignstartedgreen = 2131951790;

        public static int assets_newicons_cardcancel = 2131951791;

        public static int assets_newicons_cardcanceldark = 2131951792;

        public static int assets_newicons_carddark = 2131951793;

        public static int assets_newicons_cardinfo = 2131951794;

        public static int assets_newicons_cardinfodark = 2131951795;

        public static int assets_newicons_cardrequest = 2131951796;

        public static int assets_newicons_cardrequestdark = 2131951797;

        public static int assets_newicons_cardtocard = 2131951798;

        public static int assets_newicons_cardtocarddark = 2131951799;

        public static int assets_newicons_cash = 2131951800;

        public static int assets_newicons_cashdark = 2131951801;

        public static int assets_newicons_cashflow = 2131951802;

        public static int assets_newicons_cashflowdark = 2131951803;

        public static int assets_newicons_catalogarticle = 2131951804;

        public static int assets_newicons_catalogboxleft = 2131951805;

        public static int assets_newicons_catalogdesign = 2131951806;

        public static int assets_newicons_catalogdesigndark = 2131951807;

        public static int assets_newicons_cataloggrid = 2131951808;

        public static int assets_newicons_catalogitem = 2131951809;

        public static int assets_newicons_catalogitemadd = 2131951810;

        public static int assets_newicons_catalogitemadddark = 2131951811;

        public static int assets_newicons_catalogitemdark = 2131951812;

        public static int assets_newicons_catalogpencil = 2131951813;

        public static int assets_newicons_catalogsetting = 2131951814;

        public static int assets_newicons_catalogsettings = 2131951815;

        public static int assets_newicons_catalogsettingsdark = 2131951816;

        public static int assets_newicons_category = 2131951817;

        public static int assets_newicons_categorydark = 2131951818;

        public static int assets_newicons_chat = 2131951819;

        public static int assets_newicons_chatbot = 2131951820;

        public static int assets_newicons_chatbotdark = 2131951821;

        public static int assets_newicons_chatdark = 2131951822;

        public static int assets_newicons_check = 2131951823;

        public static int assets_newicons_checkbook = 2131951824;

        public static int assets_newicons_checkbookdark = 2131951825;

        public static int assets_newicons_checkbox = 2131951826;

        public static int assets_newicons_checkboxblank = 2131951827;

        public static int assets_newicons_checkboxblankdark = 2131951828;

        public static int assets_newicons_checkboxchecked = 2131951829;

        public static int assets_newicons_checkboxdark = 2131951830;

        public static int assets_newicons_checkboxempty = 2131951831;

        public static int assets_newicons_checkcircle = 2131951832;

        public static int assets_newicons_checkcircledark = 2131951833;

        public static int assets_newicons_checkdark = 2131951834;

        public static int assets_newicons_checkmanagement = 2131951835;

        public static int assets_newicons_checkmanagementdark = 2131951836;

        public static int assets_newicons_chevronback = 2131951837;

        public static int assets_newicons_chevronbackdark = 2131951838;

        public static int assets_newicons_chevroncircleback = 2131951839;

        public static int assets_newicons_chevroncirclebackdark = 2131951840;

        public static int assets_newicons_chevroncircledown = 2131951841;

        public static int assets_newicons_chevroncircledowndark = 2131951842;

        public static int assets_newicons_chevroncircleforward = 2131951843;

        public static int assets_newicons_chevroncircleforwarddark = 2131951844;

        public static int assets_newicons_chevroncircleup = 2131951845;

        public static int assets_newicons_chevroncircleupdark = 2131951846;

        public static int assets_newicons_chevrondown = 2131951847;

        public static int assets_newicons_chevrondowndark = 2131951848;

        public static int assets_newicons_chevronforward = 2131951849;

        public static int assets_newicons_chevronforwarddark = 2131951850;

        public static int assets_newicons_chevronleft = 2131951851;

        public static int assets_newicons_chevronleftdark = 2131951852;

        public static int assets_newicons_chevronright = 2131951853;

        public static int assets_newicons_chevronrightdark = 2131951854;

        public static int assets_newicons_chevronup = 2131951855;

        public static int assets_newicons_chevronupdark = 2131951856;

        public static int assets_newicons_circle = 2131951857;

        public static int assets_newicons_circledark = 2131951858;

        public static int assets_newicons_clientadd = 2131951859;

        public static int assets_newicons_clientadddark = 2131951860;

        public static int assets_newicons_clientbusiness = 2131951861;

        public static int assets_newicons_clientbusinessoutline = 2131951862;

        public static int assets_newicons_clientedit = 2131951863;

        public static int assets_newicons_clienteditdark = 2131951864;

        public static int assets_newicons_clientgroups = 2131951865;

        public static int assets_newicons_clientgroupsdark = 2131951866;

        public static int assets_newicons_clientindividual = 2131951867;

        public static int assets_newicons_clientindividualoutline = 2131951868;

        public static int assets_newicons_clientremove = 2131951869;

        public static int assets_newicons_clientremovedark = 2131951870;

        public static int assets_newicons_clients = 2131951871;

        public static int assets_newicons_clientsdark = 2131951872;

        public static int assets_newicons_clientsearch = 2131951873;

        public static int assets_newicons_clientsearchdark = 2131951874;

        public static int assets_newicons_clock = 2131951875;

        public static int assets_newicons_clockdark = 2131951876;

        public static int assets_newicons_close = 2131951877;

        public static int assets_newicons_closecircle = 2131951878;

        public static int assets_newicons_closecircledark = 2131951879;

        public static int assets_newicons_closecirclered = 2131951880;

        public static int assets_newicons_closedark = 2131951881;

        public static int assets_newicons_closingbalance = 2131951882;

        public static int assets_newicons_closingbalancedark = 2131951883;

        public static int assets_newicons_coa = 2131951884;

        public static int assets_newicons_coadark = 2131951885;

        public static int assets_newicons_coinreceive = 2131951886;

        public static int assets_newicons_coinspent = 2131951887;

        public static int assets_newicons_colorpalette = 2131951888;

        public static int assets_newicons_colorpalettedark = 2131951889;

        public static int assets_newicons_connectapp = 2131951890;

        public static int assets_newicons_connectappdark = 2131951891;

        public static int assets_newicons_connecteddeposits = 2131951892;

        public static int assets_newicons_connectipg = 2131951893;

        public static int assets_newicons_connectipgdark = 2131951894;

        public static int assets_newicons_contactpoint = 2131951895;

        public static int assets_newicons_contactpointdark = 2131951896;

        public static int assets_newicons_contactpoints = 2131951897;

        public static int assets_newicons_contactpointsdark = 2131951898;

        public static int assets_newicons_contacts = 2131951899;

        public static int assets_newicons_contactsdark = 2131951900;

        public static int assets_newicons_copy = 2131951901;

        public static int assets_newicons_copydark = 2131951902;

        public static int assets_newicons_copyoutlinedark = 2131951903;

        public static int assets_newicons_createjournalentry = 2131951904;

        public static int assets_newicons_createjournalentrydark = 2131951905;

        public static int assets_newicons_creditnote = 2131951906;

        public static int assets_newicons_creditnotedark = 2131951907;

        public static int assets_newicons_credits = 2131951908;

        public static int assets_newicons_creditsdark = 2131951909;

        public static int assets_newicons_crm = 2131951910;

        public static int assets_newicons_crmdark = 2131951911;

        public static int assets_newicons_crmgroup = 2131951912;

        public static int assets_newicons_crmgroupdark = 2131951913;

        public static int assets_newicons_crown = 2131951914;

        public static int assets_newicons_crowndark = 2131951915;

        public static int assets_newicons_customerclub = 2131951916;

        public static int assets_newicons_customerclubdark = 2131951917;

        public static int assets_newicons_customerclubinvite = 2131951918;

        public static int assets_newicons_customerclubinvitedark = 2131951919;

        public static int assets_newicons_customfield = 2131951920;

        public static int assets_newicons_customfielddark = 2131951921;

        public static int assets_newicons_dashboard = 2131951922;

        public static int assets_newicons_dashboarddark = 2131951923;

        public static int assets_newicons_debitorcreditor = 2131951924;

        public static int assets_newicons_debitorcreditordark = 2131951925;

        public static int assets_newicons_debits = 2131951926;

        public static int assets_newicons_debitsdark = 2131951927;

        public static int assets_newicons_dedicatedipg = 2131951928;

        public static int assets_newicons_dedicatedipgdark = 2131951929;

        public static int assets_newicons_delete = 2131951930;

        public static int assets_newicons_deletecircle = 2131951931;

        public static int assets_newicons_deletecircledark = 2131951932;

        public static int assets_newicons_deletedark = 2131951933;

        public static int assets_newicons_deleteicon = 2131951934;

        public static int assets_newicons_deleteicondark = 2131951935;

        public static int assets_newicons_delivery = 2131951936;

        public static int assets_newicons_deliverydark = 2131951937;

        public static int assets_newicons_deliverygreen = 2131951938;

        public static int assets_newicons_deliverygrey = 2131951939;

        public static int assets_newicons_deliverynote = 2131951940;

        public static int assets_newicons_deliverynotedark = 2131951941;

        public static int assets_newicons_deliveryyellow = 2131951942;

        public static int assets_newicons_depositdark = 2131951943;

        public static int assets_newicons_destinationdeposit = 2131951944;

        public static int assets_newicons_destinationdepositdark = 2131951945;

        public static int assets_newicons_details = 2131951946;

        public static int assets_newicons_detailsdark = 2131951947;

        public static int assets_newicons_devices = 2131951948;

        public static int assets_newicons_devicesdark = 2131951949;

        public static int assets_newicons_doodle = 2131951950;

        public static int assets_newicons_doodledark = 2131951951;

        public static int assets_newicons_dotshorizontal = 2131951952;

        public static int assets_newicons_dotshorizontalcircle = 2131951953;

        public static int assets_newicons_dotshorizontalcircledark = 2131951954;

        public static int assets_newicons_dotshorizontaldark = 2131951955;

        public static int assets_newicons_dotsvertical = 2131951956;

        public static int assets_newicons_dotsverticaldark = 2131951957;

        public static int assets_newicons_download = 2131951958;

        public static int assets_newicons_downloaddark = 2131951959;

        public static int assets_newicons_draghandle = 2131951960;

        public static int assets_newicons_draghandledark = 2131951961;

        public static int assets_newicons_dynamicsecondpin = 2131951962;

        public static int assets_newicons_dynamicsecondpindark = 2131951963;

        public static int assets_newicons_ecatalog = 2131951964;

        public static int assets_newicons_ecatalogdark = 2131951965;

        public static int assets_newicons_edit = 2131951966;

        public static int assets_newicons_editcircle = 2131951967;

        public static int assets_newicons_editcircleblack = 2131951968;

        public static int assets_newicons_editcircledark = 2131951969;

        public static int assets_newicons_editdark = 2131951970;

        public static int assets_newicons_employee = 2131951971;

        public static int assets_newicons_employeedark = 2131951972;

        public static int assets_newicons_enablesms = 2131951973;

        public static int assets_newicons_enablesmsdark = 2131951974;

        public static int assets_newicons_envelopedelete = 2131951975;

        public static int assets_newicons_envelopedeleteall = 2131951976;

        public static int assets_newicons_envelopedeletealldark = 2131951977;

        public static int assets_newicons_envelopedeletedark = 2131951978;

        public static int assets_newicons_estimate = 2131951979;

        public static int assets_newicons_estimatechangerequest = 2131951980;

        public static int assets_newicons_estimatechangerequestdark = 2131951981;

        public static int assets_newicons_estimatedark = 2131951982;

        public static int assets_newicons_eventlinkgreen = 2131951983;

        public static int assets_newicons_excelfile = 2131951984;

        public static int assets_newicons_excelfiledark = 2131951985;

        public static int assets_newicons_expense = 2131951986;

        public static int assets_newicons_expensecreate = 2131951987;

        public static int assets_newicons_expensecreatedark = 2131951988;

        public static int assets_newicons_expensedark = 2131951989;

        public static int assets_newicons_export = 2131951990;

        public static int assets_newicons_exportdark = 2131951991;

        public static int assets_newicons_externalcontacts = 2131951992;

        public static int assets_newicons_externalcontactsdark = 2131951993;

        public static int assets_newicons_eye = 2131951994;

        public static int assets_newicons_eyedark = 2131951995;

        public static int assets_newicons_eyedropper = 2131951996;

        public static int assets_newicons_eyedropperdark = 2131951997;

        public static int assets_newicons_eyeoff = 2131951998;

        public static int assets_newicons_eyeoffdark = 2131951999;

        public static int assets_newicons_facebook = 2131952000;

        public static int assets_newicons_facebookdark = 2131952001;

        public static int assets_newicons_female = 2131952002;

        public static int assets_newicons_femaledark = 2131952003;

        public static int assets_newicons_fileremove = 2131952004;

        public static int assets_newicons_fileremovedark = 2131952005;

        public static int assets_newicons_filter = 2131952006;

        public static int assets_newicons_filterdark = 2131952007;

        public static int assets_newicons_financialyear = 2131952008;

        public static int assets_newicons_financialyearadd = 2131952009;

        public static int assets_newicons_financialyearadddark = 2131952010;

        public static int assets_newicons_financialyeardark = 2131952011;

        public static int assets_newicons_firstpin = 2131952012;

        public static int assets_newicons_firstpindark = 2131952013;

        public static int assets_newicons_forbixpay = 2131952014;

        public static int assets_newicons_forbixpaydark = 2131952015;

        public static int assets_newicons_gift = 2131952016;

        public static int assets_newicons_giftdark = 2131952017;

        public static int assets_newicons_glhistory = 2131952018;

        public static int assets_newicons_glhistorydark = 2131952019;

        public static int assets_newicons_grouppayment = 2131952020;

        public static int assets_newicons_grouppaymentdark = 2131952021;

        public static int assets_newicons_hamburger = 2131952022;

        public static int assets_newicons_hamburgerdark = 2131952023;

        public static int assets_newicons_handstop = 2131952024;

        public static int assets_newicons_handstopdark = 2131952025;

        public static int assets_newicons_home = 2131952026;

        public static int assets_newicons_homedark = 2131952027;

        public static int assets_newicons_hourglass = 2131952028;

        public static int assets_newicons_hourglassdark = 2131952029;

        public static int assets_newicons_image = 2131952030;

        public static int assets_newicons_imagedark = 2131952031;

        public static int assets_newicons_imageexport = 2131952032;

        public static int assets_newicons_imageexportdark = 2131952033;

        public static int assets_newicons_inbox = 2131952034;

        public static int assets_newicons_inboxdark = 2131952035;

        public static int assets_newicons_income = 2131952036;

        public static int assets_newicons_incomecreate = 2131952037;

        public static int assets_newicons_incomecreatedark = 2131952038;

        public static int assets_newicons_incomedark = 2131952039;

        public static int assets_newicons_incomeexpense = 2131952040;

        public static int assets_newicons_incomeexpensedark = 2131952041;

        public static int assets_newicons_info = 2131952042;

        public static int assets_newicons_infodark = 2131952043;

        public static int assets_newicons_instagram = 2131952044;

        public static int assets_newicons_instagramdark = 2131952045;

        public static int assets_newicons_integration = 2131952046;

        public static int assets_newicons_integrationdark = 2131952047;

        public static int assets_newicons_internalcontacts = 2131952048;

        public static int assets_newicons_internalcontactsdark = 2131952049;

        public static int assets_newicons_inventory = 2131952050;

        public static int assets_newicons_inventorydark = 2131952051;

        public static int assets_newicons_invite = 2131952052;

        public static int assets_newicons_invitedark = 2131952053;

        public static int assets_newicons_invoice = 2131952054;

        public static int assets_newicons_invoiceadd = 2131952055;

        public static int assets_newicons_invoiceadddark = 2131952056;

        public static int assets_newicons_invoicedark = 2131952057;

        public static int assets_newicons_invoicevoid = 2131952058;

        public static int assets_newicons_invoicevoiddark = 2131952059;

        public static int assets_newicons_ios = 2131952060;

        public static int assets_newicons_iosdark = 2131952061;

        public static int assets_newicons_item = 2131952062;

        public static int assets_newicons_itemadd = 2131952063;

        public static int assets_newicons_itemadddark = 2131952064;

        public static int assets_newicons_itemdark = 2131952065;

        public static int assets_newicons_itemdisposable = 2131952066;

        public static int assets_newicons_itemdisposabledark = 2131952067;

        public static int assets_newicons_itemoptions = 2131952068;

        public static int assets_newicons_itemoptionsdark = 2131952069;

        public static int assets_newicons_itempurchaseinfo = 2131952070;

        public static int assets_newicons_itempurchaseinfodark = 2131952071;

        public static int assets_newicons_itemremove = 2131952072;

        public static int assets_newicons_itemremovedark = 2131952073;

        public static int assets_newicons_items = 2131952074;

        public static int assets_newicons_itemsdark = 2131952075;

        public static int assets_newicons_itemsearch = 2131952076;

        public static int assets_newicons_itemsearchdark = 2131952077;

        public static int assets_newicons_itemvariations = 2131952078;

        public static int assets_newicons_itemvariationsdark = 2131952079;

        public static int assets_newicons_journal = 2131952080;

        public static int assets_newicons_journaladd = 2131952081;

        public static int assets_newicons_journaladddark = 2131952082;

        public static int assets_newicons_journaldark = 2131952083;

        public static int assets_newicons_journalgreen = 2131952084;

        public static int assets_newicons_journalgrey = 2131952085;

        public static int assets_newicons_keyplus = 2131952086;

        public static int assets_newicons_keyplusdark = 2131952087;

        public static int assets_newicons_label = 2131952088;

        public static int assets_newicons_labeladd = 2131952089;

        public static int assets_newicons_labeladddark = 2131952090;

        public static int assets_newicons_labeldark = 2131952091;

        public static int assets_newicons_labels = 2131952092;

        public static int assets_newicons_labelsdark = 2131952093;

        public static int assets_newicons_lamp = 2131952094;

        public static int assets_newicons_lampgreen = 2131952095;

        public static int assets_newicons_language = 2131952096;

        public static int assets_newicons_languagedark = 2131952097;

        public static int assets_newicons_like = 2131952098;

        public static int assets_newicons_likedark = 2131952099;

        public static int assets_newicons_link = 2131952100;

        public static int assets_newicons_linkadd = 2131952101;

        public static int assets_newicons_linkadddark = 2131952102;

        public static int assets_newicons_linkdark = 2131952103;

        public static int assets_newicons_linkevent = 2131952104;

        public static int assets_newicons_linkeventfill = 2131952105;

        public static int assets_newicons_linkexport = 2131952106;

        public static int assets_newicons_linkexportdark = 2131952107;

        public static int assets_newicons_linkopen = 2131952108;

        public static int assets_newicons_linkopendark = 2131952109;

        public static int assets_newicons_linkpay = 2131952110;

        public static int assets_newicons_linkpayfill = 2131952111;

        public static int assets_newicons_linkproduct = 2131952112;

        public static int assets_newicons_linkproductfill = 2131952113;

        public static int assets_newicons_location = 2131952114;

        public static int assets_newicons_locationdark = 2131952115;

        public static int assets_newicons_lock = 2131952116;

        public static int assets_newicons_lockdark = 2131952117;

        public static int assets_newicons_logout = 2131952118;

        public static int assets_newicons_logoutdark = 2131952119;

        public static int assets_newicons_male = 2131952120;

        public static int assets_newicons_maledark = 2131952121;

        public static int assets_newicons_markpending = 2131952122;

        public static int assets_newicons_markpendingdark = 2131952123;

        public static int assets_newicons_markrejected = 2131952124;

        public static int assets_newicons_markrejecteddark = 2131952125;

        public static int assets_newicons_messagesend = 2131952126;

        public static int assets_newicons_messagesenddark = 2131952127;

        public static int assets_newicons_minuscircle = 2131952128;

        public static int assets_newicons_minuscircledark = 2131952129;

        public static int assets_newicons_minuscirclemono = 2131952130;

        public static int assets_newicons_minuscirclemonodark = 2131952131;

        public static int assets_newicons_minussquare = 2131952132;

        public static int assets_newicons_minussquaredark = 2131952133;

        public static int assets_newicons_minussquareo = 2131952134;

        public static int assets_newicons_minussquareodark = 2131952135;

        public static int assets_newicons_mobile = 2131952136;

        public static int assets_newicons_mobiledark = 2131952137;

        public static int assets_newicons_moneyarrowleft = 2131952138;

        public static int assets_newicons_moneyarrowleftadd = 2131952139;

        public static int assets_newicons_moneyarrowleftadddark = 2131952140;

        public static int assets_newicons_moneyarrowleftdark = 2131952141;

        public static int assets_newicons_moneyarrowright = 2131952142;

        public static int assets_newicons_moneyarrowrightadd = 2131952143;

        public static int assets_newicons_moneyarrowrightadddark = 2131952144;

        public static int assets_newicons_moneyarrowrightdark = 2131952145;

        public static int assets_newicons_nightmode = 2131952146;

        public static int assets_newicons_nightmodedark = 2131952147;

        public static int assets_newicons_openingbalance = 2131952148;

        public static int assets_newicons_openingbalancedark = 2131952149;

        public static int assets_newicons_options = 2131952150;

        public static int assets_newicons_optionsdark = 2131952151;

        public static int assets_newicons_owner = 2131952152;

        public static int assets_newicons_ownerdark = 2131952153;

        public static int assets_newicons_packingslip = 2131952154;

        public static int assets_newicons_packingslipdark = 2131952155;

        public static int assets_newicons_paycatalog = 2131952156;

        public static int assets_newicons_payinvoice = 2131952157;

        public static int assets_newicons_paymentadd = 2131952158;

        public static int assets_newicons_paymentadddark = 2131952159;

        public static int assets_newicons_paymentgreen = 2131952160;

        public static int assets_newicons_paymentgrey = 2131952161;

        public static int assets_newicons_paymentlinkgreen = 2131952162;

        public static int assets_newicons_paymentmethods = 2131952163;

        public static int assets_newicons_paymentmethodsadd = 2131952164;

        public static int assets_newicons_paymentmethodsadddark = 2131952165;

        public static int assets_newicons_paymentmethodsdark = 2131952166;

        public static int assets_newicons_paymentmethodsmono = 2131952167;

        public static int assets_newicons_paymentyellow = 2131952168;

        public static int assets_newicons_pdf = 2131952169;

        public static int assets_newicons_pdfdark = 2131952170;

        public static int assets_newicons_pdfexport = 2131952171;

        public static int assets_newicons_pdfexportdark = 2131952172;

        public static int assets_newicons_pending = 2131952173;

        public static int assets_newicons_pendingdark = 2131952174;

        public static int assets_newicons_pettycash = 2131952175;

        public static int assets_newicons_pettycashdark = 2131952176;

        public static int assets_newicons_phone = 2131952177;

        public static int assets_newicons_phonedark = 2131952178;

        public static int assets_newicons_pinoffoutline = 2131952179;

        public static int assets_newicons_pinoffoutlinedark = 2131952180;

        public static int assets_newicons_pinoutline = 2131952181;

        public static int assets_newicons_pinoutlinedark = 2131952182;

        public static int assets_newicons_play = 2131952183;

        public static int assets_newicons_playdark = 2131952184;

        public static int assets_newicons_plus = 2131952185;

        public static int assets_newicons_pluscircle = 2131952186;

        public static int assets_newicons_pluscircledark = 2131952187;

        public static int assets_newicons_pluscirclemono = 2131952188;

        public static int assets_newicons_pluscirclemonodark = 2131952189;

        public static int assets_newicons_plusdark = 2131952190;

        public static int assets_newicons_plussquare = 2131952191;

        public static int assets_newicons_plussquaredark = 2131952192;

        public static int assets_newicons_plussquareo = 2131952193;

        public static int assets_newicons_plussquareodark = 2131952194;

        public static int assets_newicons_pos = 2131952195;

        public static int assets_newicons_posdark = 2131952196;

        public static int assets_newicons_preferences = 2131952197;

        public static int assets_newicons_preferencesdark = 2131952198;

        public static int assets_newicons_price = 2131952199;

        public static int assets_newicons_pricedark = 2131952200;

        public static int assets_newicons_pro = 2131952201;

        public static int assets_newicons_prodark = 2131952202;

        public static int assets_newicons_product = 2131952203;

        public static int assets_newicons_productlinkgreen = 2131952204;

        public static int assets_newicons_productoutline = 2131952205;

        public static int assets_newicons_profile = 2131952206;

        public static int assets_newicons_profiledark = 2131952207;

        public static int assets_newicons_profitloss = 2131952208;

        public static int assets_newicons_profitlossdark = 2131952209;

        public static int assets_newicons_proplan = 2131952210;

        public static int assets_newicons_proplandark = 2131952211;

        public static int assets_newicons_purchaseinvoice = 2131952212;

        public static int assets_newicons_purchaseinvoicedark = 2131952213;

        public static int assets_newicons_purchaseprice = 2131952214;

        public static int assets_newicons_purchasepricedark = 2131952215;

        public static int assets_newicons_qrcode = 2131952216;

        public static int assets_newicons_qrcodedark = 2131952217;

        public static int assets_newicons_readannouncement = 2131952218;

        public static int assets_newicons_readannouncementdark = 2131952219;

        public static int assets_newicons_reject = 2131952220;

        public static int assets_newicons_report = 2131952221;

        public static int assets_newicons_reportdark = 2131952222;

        public static int assets_newicons_reservedatetime = 2131952223;

        public static int assets_newicons_reservedatetimedark = 2131952224;

        public static int assets_newicons_reservedetails = 2131952225;

        public static int assets_newicons_reservedetailsdark = 2131952226;

        public static int assets_newicons_returninvoice = 2131952227;

        public static int assets_newicons_returninvoicedark = 2131952228;

        public static int assets_newicons_rficustomer = 2131952229;

        public static int assets_newicons_rficustomerdark = 2131952230;

        public static int assets_newicons_safe = 2131952231;

        public static int assets_newicons_safedark = 2131952232;

        public static int assets_newicons_safety = 2131952233;

        public static int assets_newicons_safetydark = 2131952234;

        public static int assets_newicons_sales = 2131952235;

        public static int assets_newicons_salesdark = 2131952236;

        public static int assets_newicons_scan = 2131952237;

        public static int assets_newicons_scandark = 2131952238;

        public static int assets_newicons_search = 2131952239;

        public static int assets_newicons_searchdark = 2131952240;

        public static int assets_newicons_send = 2131952241;

        public static int assets_newicons_senddark = 2131952242;

        public static int assets_newicons_service = 2131952243;

        public static int assets_newicons_serviceoutline = 2131952244;

        public static int assets_newicons_settings = 2131952245;

        public static int assets_newicons_settingsdark = 2131952246;

        public static int assets_newicons_settingssave = 2131952247;

        public static int assets_newicons_settingssavedark = 2131952248;

        public static int assets_newicons_share = 2131952249;

        public static int assets_newicons_sharedark = 2131952250;

        public static int assets_newicons_sharedipg = 2131952251;

        public static int assets_newicons_sharedipgdark = 2131952252;

        public static int assets_newicons_shippingaddress = 2131952253;

        public static int assets_newicons_shippingaddressdark = 2131952254;

        public static int assets_newicons_shop = 2131952255;

        public static int assets_newicons_shopdark = 2131952256;

        public static int assets_newicons_squarex = 2131952257;

        public static int assets_newicons_squarexdark = 2131952258;

        public static int assets_newicons_staff = 2131952259;

        public static int assets_newicons_staffadd = 2131952260;

        public static int assets_newicons_staffadddark = 2131952261;

        public static int assets_newicons_staffdark = 2131952262;

        public static int assets_newicons_staffmanagement = 2131952263;

        public static int assets_newicons_staffmanagementdark = 2131952264;

        public static int assets_newicons_star = 2131952265;

        public static int assets_newicons_stardark = 2131952266;

        public static int assets_newicons_stargold = 2131952267;

        public static int assets_newicons_staroutline = 2131952268;

        public static int assets_newicons_staroutlinedark = 2131952269;

        public static int assets_newicons_statementadd = 2131952270;

        public static int assets_newicons_statementadddark = 2131952271;

        public static int assets_newicons_staticsecondpin = 2131952272;

        public static int assets_newicons_staticsecondpindark = 2131952273;

        public static int assets_newicons_stats = 2131952274;

        public static int assets_newicons_statsdark = 2131952275;

        public static int assets_newicons_stopwatch = 2131952276;

        public static int assets_newicons_stopwatchdark = 2131952277;

        public static int assets_newicons_subcategory = 2131952278;

        public static int assets_newicons_subcategorydark = 2131952279;

        public static int assets_newicons_subdirectoryarrowleft = 2131952280;

        public static int assets_newicons_subdirectoryarrowleftdark = 2131952281;

        public static int assets_newicons_subdirectoryarrowright = 2131952282;

        public static int assets_newicons_subdirectoryarrowrightdark = 2131952283;

        public static int assets_newicons_support = 2131952284;

        public static int assets_newicons_supportdark = 2131952285;

        public static int assets_newicons_tabaccountingfill = 2131952286;

        public static int assets_newicons_tabaccountingfilldark = 2131952287;

        public static int assets_newicons_tabaccountingoutline = 2131952288;

        public static int assets_newicons_tabaccountingoutlinedark = 2131952289;

        public static int assets_newicons_tabbankfill = 2131952290;

        public static int assets_newicons_tabbankfilldark = 2131952291;

        public static int assets_newicons_tabbankoutline = 2131952292;

        public static int assets_newicons_tabbankoutlinedark = 2131952293;

        public static int assets_newicons_tabdashboardfill = 2131952294;

        public static int assets_newicons_tabdashboardfilldark = 2131952295;

        public static int assets_newicons_tabdashboardoutline = 2131952296;

        public static int assets_newicons_tabdashboardoutlinedark = 2131952297;

        public static int assets_newicons_tabhubfill = 2131952298;

        public static int assets_newicons_tabhubfilldark = 2131952299;

        public static int assets_newicons_tabhuboutline = 2131952300;

        public static int assets_newicons_tabhuboutlinedark = 2131952301;

        public static int assets_newicons_tabinvoicefill = 2131952302;

        public static int assets_newicons_tabinvoicefilldark = 2131952303;

        public static int assets_newicons_tabinvoiceoutline = 2131952304;

        public static int assets_newicons_tabinvoiceoutlinedark = 2131952305;

        public static int assets_newicons_tabipgfill = 2131952306;

        public static int assets_newicons_tabipgfilldark = 2131952307;

        public static int assets_newicons_tabipgoutline = 2131952308;

        public static int assets_newicons_tabipgoutlinedark = 2131952309;

        public static int assets_newicons_tabshopfill = 2131952310;

        public static int assets_newicons_tabshopfilldark = 2131952311;

        public static int assets_newicons_tabshopoutline = 2131952312;

        public static int assets_newicons_tabshopoutlinedark = 2131952313;

        public static int assets_newicons_tafsilireport = 2131952314;

        public static int assets_newicons_tafsilireportdark = 2131952315;

        public static int assets_newicons_taksa = 2131952316;

        public static int assets_newicons_taksadark = 2131952317;

        public static int assets_newicons_taskadd = 2131952318;

        public static int assets_newicons_taskadddark = 2131952319;

        public static int assets_newicons_tasks = 2131952320;

        public static int assets_newicons_tasksdark = 2131952321;

        public static int assets_newicons_tax = 2131952322;

        public static int assets_newicons_taxdark = 2131952323;

        public static int assets_newicons_telegram = 2131952324;

        public static int assets_newicons_telegramdark = 2131952325;

        public static int assets_newicons_template = 2131952326;

        public static int assets_newicons_templatedark = 2131952327;

        public static int assets_newicons_temporarybalance = 2131952328;

        public static int assets_newicons_temporarybalancedark = 2131952329;

        public static int assets_newicons_tip = 2131952330;

        public static int assets_newicons_tipdark = 2131952331;

        public static int assets_newicons_transfer = 2131952332;

        public static int assets_newicons_transferamount = 2131952333;

        public static int assets_newicons_transferamountdark = 2131952334;

        public static int assets_newicons_transferdark = 2131952335;

        public static int assets_newicons_transferdown = 2131952336;

        public static int assets_newicons_transferdowndark = 2131952337;

        public static int assets_newicons_transfermoney = 2131952338;

        public static int assets_newicons_transfermoneydark = 2131952339;

        public static int assets_newicons_transferup = 2131952340;

        public static int assets_newicons_transferupdark = 2131952341;

        public static int assets_newicons_trendingdown = 2131952342;

        public static int assets_newicons_trendingdowndark = 2131952343;

        public static int assets_newicons_trendingflat = 2131952344;

        public static int assets_newicons_trendingflatdark = 2131952345;

        public static int assets_newicons_trendingup = 2131952346;

        public static int assets_newicons_trendingupdark = 2131952347;

        public static int assets_newicons_trianglealertred = 2131952348;

        public static int assets_newicons_trianglealertyellow = 2131952349;

        public static int assets_newicons_truckdeliveryoutline = 2131952350;

        public static int assets_newicons_truckdeliveryoutlinedark = 2131952351;

        public static int assets_newicons_twitter = 2131952352;

        public static int assets_newicons_twitterdark = 2131952353;

        public static int assets_newicons_userfill = 2131952354;

        public static int assets_newicons_userfilldark = 2131952355;

        public static int assets_newicons_website = 2131952356;

        public static int assets_newicons_websitedark = 2131952357;

        public static int assets_newicons_whatsapp = 2131952358;

        public static int assets_newicons_whatsappdark = 2131952359;

        public static int assets_newicons_wrench = 2131952360;

        public static int assets_newicons_wrenchdark = 2131952361;

        public static int assets_newicons_zoom = 2131952362;

        public static int assets_newicons_zoomdark = 2131952363;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_antdesign = 2131952370;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_entypo = 2131952371;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_evilicons = 2131952372;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_feather = 2131952373;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome = 2131952374;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_brands = 2131952375;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_regular = 2131952376;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome5_solid = 2131952377;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_brands = 2131952378;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_regular = 2131952379;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontawesome6_solid = 2131952380;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_fontisto = 2131952381;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_foundation = 2131952382;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_ionicons = 2131952383;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialcommunityicons = 2131952384;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_materialicons = 2131952385;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_octicons = 2131952386;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_simplelineicons = 2131952387;

        public static int node_modules_expo_vectoricons_build_vendor_reactnativevectoricons_fonts_zocial = 2131952388;

        public static int notification_sound = 2131952389;

        private raw() {}
    }

    public static final class string {
        public static int app_name = 2132017189;

        public static int com_google_firebase_crashlytics_mapping_file_id = 2132017273;

        public static int default_web_client_id = 2132017304;

        public static int expo_runtime_version = 2132017394;

        public static int expo_splash_screen_resize_mode = 2132017395;

        public static int expo_splash_screen_status_bar_translucent = 2132017396;

        public static int gcm_defaultSenderId = 2132017427;

        public static int google_api_key = 2132017431;

        public static int google_app_id = 2132017432;

        public static int google_crash_reporting_api_key = 2132017433;

        public static int google_storage_bucket = 2132017434;

        public static int project_id = 2132017626;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 2132082701;

        public static int ResetEditText = 2132083064;

        public static int Theme_App_SplashScreen = 2132083269;

        private style() {}
    }

    public static final class xml {
        public static int network_security_config = 2132213767;

        private xml() {}
    }

    private R() {}
}
