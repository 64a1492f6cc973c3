package org.evleto.fearnotwords;

/**
 * View ID constants in the 0x7f0dxxxx range. The values are not alphabetical. For example,
 * frameLayoutListViewMain is 0x7f0d0000, the lowest, and textViewSeparator is 0x7f0d0098, the
 * highest. The IDs are unique across the whole app, not only within one layout. Still, several
 * layouts may share a name, and findViewById only resolves one against the view tree actually
 * inflated. Comparing view.getId() to these constants in a click handler works only at run time in
 * switch-free code if the constants are ever made non-final, as in library projects. Here they are
 * final, so switch statements on them compile. Numbers must never be written to storage, because
 * adding any view reorders them.
 */
public final class R$id {
        public static final int buttonAbout = 2131361855;
        public static final int buttonAll = 2131361820;
        public static final int buttonAlphaOrder = 2131361816;
        public static final int buttonAnimation = 2131361828;
        public static final int buttonBGM = 2131361827;
        public static final int buttonCancelSort = 2131361918;
        public static final int buttonCheckUpdate = 2131361854;
        public static final int buttonColorGlass = 2131361832;
        public static final int buttonColorGrass = 2131361833;
        public static final int buttonColorNight = 2131361835;
        public static final int buttonColorSky = 2131361834;
        public static final int buttonColorWood = 2131361831;
        public static final int buttonContact = 2131361851;
        /**
         * buttonDelete, buttonDown, buttonUp and buttonReturn sit near the start of the range,
         * next to the list-view screen IDs. A search by value finds them together.
         */
        public static final int buttonDelete = 2131361797;
        public static final int buttonDetail = 2131361876;
        /**
         * "Diglog" is spelled as it is in the layout XML. Renaming it here alone breaks the build,
         * because R is regenerated from the resource names.
         */
        public static final int buttonDiglogAskNo = 2131361892;
        public static final int buttonDiglogAskYes = 2131361893;
        public static final int buttonDiglogTipOk = 2131361936;
        public static final int buttonDonate = 2131361857;
        public static final int buttonDonateNo = 2131361911;
        public static final int buttonDonateYes = 2131361912;
        public static final int buttonDown = 2131361796;
        public static final int buttonEditCancel = 2131361904;
        public static final int buttonEditOk = 2131361905;
        public static final int buttonEmail = 2131361850;
        public static final int buttonHelp = 2131361846;
        public static final int buttonNew = 2131361819;
        public static final int buttonNotification = 2131361826;
        public static final int buttonOffline = 2131361838;
        public static final int buttonOrderRecite = 2131361808;
        public static final int buttonOrderReview = 2131361817;
        public static final int buttonOther = 2131361858;
        public static final int buttonPass = 2131361877;
        public static final int buttonQQ = 2131361849;
        public static final int buttonRandomRecite = 2131361809;
        public static final int buttonRandomView = 2131361818;
        public static final int buttonRecite = 2131361810;
        public static final int buttonReset = 2131361839;
        public static final int buttonReturn = 2131361798;
        public static final int buttonReview = 2131361799;
        public static final int buttonSearchDatabase = 2131361900;
        public static final int buttonSettings = 2131361843;
        public static final int buttonSkip = 2131361875;
        public static final int buttonSortWithAlpha = 2131361917;
        public static final int buttonSortWithTime = 2131361916;
        public static final int buttonSound = 2131361879;
        public static final int buttonSoundEffect = 2131361829;
        public static final int buttonStyle = 2131361836;
        public static final int buttonSupport = 2131361856;
        public static final int buttonTask = 2131361837;
        public static final int buttonTimeOrder = 2131361815;
        public static final int buttonUp = 2131361795;
        public static final int buttonUpdateLater = 2131361894;
        public static final int buttonUpdateNow = 2131361895;
        public static final int buttonVersion = 2131361853;
        public static final int buttonView = 2131361822;
        public static final int buttonViewX = 2131361821;
        public static final int buttonX = 2131361840;
        public static final int buttonXAdd = 2131361841;
        public static final int buttonXSetting = 2131361842;
        public static final int dialogDLayout = 2131361906;
        public static final int editTextAmount = 2131361910;
        public static final int editTextBody = 2131361899;
        public static final int editTextExample = 2131361903;
        public static final int editTextMeaning = 2131361902;
        public static final int editTextSound = 2131361901;
        public static final int expandableListView = 2131361800;
        public static final int frameLayoutBody = 2131361871;
        public static final int frameLayoutContact = 2131361847;
        public static final int frameLayoutDialogQuery = 2131361925;
        public static final int frameLayoutListViewMain = 2131361792;
        public static final int frameLayoutOther = 2131361844;
        public static final int frameLayoutRecite = 2131361806;
        public static final int frameLayoutReview = 2131361813;
        public static final int frameLayoutSettings = 2131361824;
        public static final int frameLayoutView = 2131361811;
        public static final int linearLayoutAbout = 2131361852;
        public static final int linearLayoutBody = 2131361870;
        public static final int linearLayoutColors = 2131361830;
        public static final int linearLayoutContact = 2131361848;
        public static final int linearLayoutContainnerA = 2131361825;
        public static final int linearLayoutContainnerB = 2131361845;
        public static final int linearLayoutControl = 2131361794;
        public static final int linearLayoutControl2 = 2131361878;
        public static final int linearLayoutDialogQuery = 2131361923;
        public static final int linearLayoutEditMain = 2131361898;
        public static final int linearLayoutGroup = 2131361937;
        public static final int linearLayoutMain = 2131361804;
        public static final int linearLayoutMainA = 2131361805;
        public static final int linearLayoutMainB = 2131361823;
        public static final int linearLayoutMeaning = 2131361881;
        public static final int linearLayoutPassed = 2131361884;
        public static final int linearLayoutRecite = 2131361807;
        public static final int linearLayoutReview = 2131361814;
        public static final int linearLayoutSkipped = 2131361860;
        public static final int linearLayoutSortMain = 2131361915;
        public static final int linearLayoutView = 2131361812;
        public static final int listViewDialogQuery = 2131361926;
        public static final int listViewPassed = 2131361885;
        public static final int listViewSkipped = 2131361861;
        public static final int progressBar = 2131361801;
        public static final int relativeLayoutDialogQueryDetail = 2131361927;
        public static final int relativeLayoutEdit = 2131361896;
        public static final int relativeLayoutListView = 2131361793;
        public static final int relativeLayoutMain = 2131361862;
        public static final int relativeLayoutSort = 2131361913;
        public static final int relativeLayoutTips = 2131361863;
        public static final int relativeLayoutUpdate = 2131361886;
        public static final int scrollView = 2131361880;
        public static final int scrollViewDialogQueryExample = 2131361932;
        public static final int scrollViewHelp = 2131361920;
        public static final int ternateView = 2131361859;
        public static final int textViewBody = 2131361873;
        public static final int textViewCenter = 2131361942;
        public static final int textViewCheck = 2131361943;
        public static final int textViewChildCount = 2131361939;
        public static final int textViewDialogAskContent = 2131361891;
        public static final int textViewDialogAskTitle = 2131361890;
        public static final int textViewDialogQueryBody = 2131361928;
        public static final int textViewDialogQueryExample = 2131361933;
        public static final int textViewDialogQueryMeaning = 2131361931;
        public static final int textViewDialogQueryPhonation = 2131361929;
        public static final int textViewDialogQueryX = 2131361930;
        public static final int textViewDialogTipContent = 2131361935;
        public static final int textViewDialogTipTitle = 2131361934;
        public static final int textViewDonateContent = 2131361909;
        public static final int textViewDonateTitle = 2131361908;
        public static final int textViewExample = 2131361883;
        public static final int textViewFinish = 2131361865;
        public static final int textViewGroupName = 2131361938;
        public static final int textViewHelpClose = 2131361922;
        public static final int textViewHelpMain = 2131361921;
        public static final int textViewHelpTitle = 2131361919;
        public static final int textViewLeft = 2131361940;
        public static final int textViewMeaning = 2131361882;
        public static final int textViewPassed = 2131361867;
        public static final int textViewQuery = 2131361924;
        public static final int textViewRate = 2131361868;
        public static final int textViewRight = 2131361941;
        public static final int textViewSaying = 2131361802;
        public static final int textViewSeparator = 2131361944;
        public static final int textViewSkipped = 2131361866;
        public static final int textViewSortTitle = 2131361914;
        public static final int textViewSound = 2131361874;
        public static final int textViewTime = 2131361869;
        public static final int textViewTip = 2131361803;
        public static final int textViewTitle = 2131361897;
        public static final int textViewTmp = 2131361872;
        public static final int textViewTotal = 2131361864;
        public static final int textViewUpdateExtra = 2131361889;
        public static final int textViewUpdateMain = 2131361888;
        public static final int textViewUpdateState = 2131361907;
        public static final int textViewVersionName = 2131361887;
    }
