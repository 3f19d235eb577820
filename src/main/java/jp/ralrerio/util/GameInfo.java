/*
 * Maps entry names to an integer aspect value through a static table that is built lazily. init()
 * creates the nested list object once, and that object's constructor fills the shared static array
 * as a side effect. getGameAspect() calls init() first, then scans the whole array for one fixed
 * name and returns that entry's value, or 1 when the name is absent.
 */
package jp.ralrerio.util;

public class GameInfo {

    private static GameConfigurationList mGameConfList = null; 

    private static GameConfiguration[] mGameConf;

    /**
     * デバイス情報設定。
     */
    private static void DeviceInfo() {
        init();
    }

    /**
     * デバイス設定の初期化
     */
    public static void init(){
        // The table is built once and then reused. mGameConf is assigned only from inside the
        // GameConfigurationList constructor, so it stays null until init() runs.
        if (null == mGameConfList) {
            mGameConfList = new GameConfigurationList();
        }
    }

    /**
     * 画面のアスペクト比を取得
     * 
     * @return int 画面のアスペクト比
     */
    public static int getGameAspect() {
    	// The default of 1 is returned when no entry matches; the loop has no break, so if the
    	// name appeared twice the later entry would win.
    	int iAspect = 1;
        // This must run before the loop reads the array.
        init();
        for (int count = 0 ;  mGameConf.length > count; count++){
        	if(mGameConf[count].strGameName.equals("TechnoBrainATC4Hnd2")){
        		iAspect = mGameConf[count].iAspect;
        	}
        }
        return iAspect;
    }


    /**
     * ゲーム名とアスペクト比との紐付け
     */
    private static class GameConfigurationList
    {
        GameConfigurationList()
        {
            // Assigns the outer class's static array rather than a field of this object, so
            // constructing the list is what fills the table; each entry pairs a name with 0 or 1.
            mGameConf = new GameConfiguration[]{
                    new GameConfiguration("SquareEnixFFXIII",1),
                    new GameConfiguration("SquareEnixFFXIII2",1),
                    new GameConfiguration("SquareEnixFFXIII3",1),
                    new GameConfiguration("SquareEnixLastRemnant",1),
                    new GameConfiguration("SquareEnixMurderedSoulSuspect",1),
                    new GameConfiguration("KoeiTecmoNobunagaSouzouSp",1),
                    new GameConfiguration("KoeiTecmoSangokushi12Sp",1),
                    new GameConfiguration("SegaSakuraTaisen1",0),
                    new GameConfiguration("SegaSakuraTaisen2",0),
                    new GameConfiguration("SegaSakuraTaisen3",0),
                    new GameConfiguration("SegaSakuraTaisen4",0),
                    new GameConfiguration("FalcomEd6KisekiSC",0),
                    new GameConfiguration("FalcomEd6KisekiFC",0),
                    new GameConfiguration("FalcomEd6Kiseki3rd",0),
                    new GameConfiguration("TechnoBrainATC4Hnd2",1),
                    };

        }
    }
    
    
    
    private static class GameConfiguration
    {
        /**
         * Leaves the field defaults in place: an empty name and 0.
         */
        GameConfiguration()
        {
        }

        GameConfiguration(String strGameName,int iAspect)
        {
            this.strGameName = strGameName;
            this.iAspect     = iAspect;
        }

        String strGameName = "";
        int    iAspect     = 0;
    }
    

}
