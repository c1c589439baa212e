package game;

import unnamed.RmsStore;

/**
 * Record 1 of store "openBomber" holds the short 10000 as a marker, then bestScore, then
 * lives. A wrong marker deletes the store.
 */
public final class GameData
{
	/**
	 * rms store
	 */
	private RmsStore store;
	
	//volume
	public short volume = 40;
	
	//screen size
	public short screenWidth = 0;
	public short screenHeight = 0;
	
	//draw offset
	public short offsetX = 0;
	public short offsetY = 0;
	
	//key states
	public int keyState = 0;
	public int keyAction = 0;
	public long timeLimit = 30;
	public short frameCounter = 0;
	public int frameTime = 0;
	
	public byte lives = 1;
	public byte level = 0;
	
	public byte bestScore = 0;
	private short savedFlags = 0;

	
	/**
	 * record exists
	 */
	public boolean recordExists = false;
	
	/**
	 * GAME DATA Constructor
	 */
	public GameData()
	{
		store = new RmsStore();
	}	
	
	/**
	 * Accepts only levels up to bestScore.
	 */
	public final boolean setLevel(int level){
		if(level <= bestScore){
			this.level = (byte)level;
			return true;
		}
		return false;
	}
	
	
	/**
	 * Save information to RMS
	 */
	public final void save()
	{
		System.out.println("-----------Save start-----------");
		// Hold the stored bestScore and lives, or -1 when there is no valid record.
		byte save = -1;
		byte save2 = -1;
		System.out.println("Open Record Save Data >openBomber , 10000 , "+bestScore+" , "+lives);
		{
			recordExists = RmsStore.exists("openBomber");
			if(recordExists == false){
				save = -1;
			}else{
				store.clear();
				store.addShort((short)10000);
				store.addByte(bestScore);
				store.addByte(lives);
				store.load("openBomber", 1);
				short check = store.getShort(0);
				 if(check==10000)
				 {
					 save = store.getByte(1);
				 }
				 else
				 {
					RmsStore.deleteStore("openBomber");
					//makes no record
					save = -1;
				 }
			}
			
			
		}
		
		{
			// Existence is checked again because the first block may have deleted the store.
			recordExists = RmsStore.exists("openBomber");
			if(recordExists == false){
				save2 = -1;
			}else{
				store.clear();
				store.addShort((short)10000);
				store.addByte(bestScore);
				store.addByte(lives);
				store.load("openBomber", 1);
				short check = store.getShort(0);
				 if(check==10000)
				 {
					 save2 = store.getByte(2);
				 }
				 else
				 {
					RmsStore.deleteStore("openBomber");
					//makes no record
					save2 = -1;
				 }
			}
			
			
		}
		
		//FIRST RECORD
		if(recordExists==false)
		{
			System.out.println("New a Recrod!!");
			store.clear();
			store.addShort((short)10000);
			store.addByte(bestScore);
			store.addByte(lives);
			store.save("openBomber", 1, recordExists);
		}else if(bestScore>save)
		{
			System.out.println("Save in Before Record");
			store.clear();
			store.addShort((short)10000);
			store.addByte(bestScore);
			store.addByte(lives);
			store.save("openBomber", 1, recordExists);
		}else if(lives!=save2){
			System.out.println("Save in Before Record  因為人數有變!!");
			store.clear();
			store.addShort((short)10000);
			store.addByte(bestScore);
			store.addByte(lives);
			store.save("openBomber", 1, recordExists);
		}
	
		System.out.println("-----------end-----------");
	}
		
	/**
	 * Load information from RMS
	 */
	public final void load()
	{
		System.out.println("-----------Read start-----------");
		//check if is saved?
		recordExists = RmsStore.exists("openBomber");
		if(recordExists)
		{
			// Defaults that stay in place when the marker does not match and the store is deleted.
			bestScore = 0;
			lives = 5;
			store.clear();
			store.addShort((short)10000);
			store.addByte(bestScore);
			store.addByte(lives);
			store.load("openBomber", 1);
			short check = store.getShort(0);

			//read
			if(check == 10000)
			{
				bestScore = store.getByte(1);
				lives = store.getByte(2);
				System.out.println("read Record Data >openBomber , 10000 , "+bestScore+" , "+lives);
			}
			else
			{
				RmsStore.deleteStore("openBomber");
			}
		}		
		
		System.out.println("-----------End-----------");
	}
}
