package game;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;

import unnamed.ByteParam;
import unnamed.Frame;
import unnamed.ActionRecord;
import unnamed.RoleData;
import unnamed.ShortValue;
import unnamed.SoundPlayer;
import unnamed.ToggleFlag;

/**
 * Plays one story sequence chosen by selectStory. Text types one character per tick, wraps at 200
 * px and waits for fire when a page fills or the text ends. States: 4 typing, 6 page full, 7 text
 * ended, 9 stopping, 1 skipped to 4 on render, 2 and 3 fades.
 */
public final class StoryScene extends Scene{
	/**
	 * our graphics
	 */
	private Graphics graphics = null;
	
	/**
	 * game data
	 */
	private GameData data;
	
	/**
	 * owner scene
	 */
	private Scene scene = null;
	
	/**
	 * offscreen image
	 */
	private Image buffer;
	
	/**
	 * graphics
	 */
	private Graphics bufferGraphics;
	
	/**
	 * fade pixels
	 */
	private int[] pixels;
	private SoundPlayer music;
	
	private Sprite againSprite;
	private Sprite yesNoSprite;
	
	private Sprite arrowSprite;
	private byte choice = 1;
	/**
	 * x,y offsets of the yes and no buttons from the top-left corner of againSprite.
	 */
	private short[][] choiceOffsets = {{18,33},{54,33}};	
	
	/**
	 *state
	 */
	private byte frameCounter = 0;
	/**
	 * Input is read only every frameDelay + 1 update calls. With a delay of 1 that is every second
	 * call. The arrow visibility flips at the same rate, which makes it blink.
	 */
	private byte frameDelay = 1;
	
	/**
	 * story actor
	 */
	private RoleData actor;

	private Vector lines;
	
	private StringBuffer currentLine;
	
	private Font font;
	/**
	 * text position
	 */
	private short charIndex = 0;
	private short lineStart = 0;
	
	/**
	 * 故事集合
	 */
	private String[] storyTexts={
			"\u6625\u5929\u4f86\u4e86\uff01\u967d\u5149\u666e\u7167\uff0c\u771f\u662f\u4e00\u500b\u51fa\u5916\u90ca\u904a\u7684\u597d\u65e5\u5b50\uff0c"
			+"\u6240\u4ee5\u8c46\u8150\u4eba\u7d04\u4e86\u597d\u670b\u53cb\u5011\u4e00\u8d77\u5230\u6236\u5916\u8cde\u82b1\u91ce\u9910\u3002"
			+"\u4f46\u662f\u5728\u4ed6\u5011\u8eab\u5f8c\u537b\u8ddf\u4f86\u4e86\u53e6\u4e00\u7fa4\u6b63\u6253\u8457\u58de\u4e3b\u610f\u7684\u50a2\u4f19\u5011\u3002 ",
			"\u554a\uff01\u539f\u4f86\u90a3\u4e9b\u4e0d\u61f7\u597d\u610f\u7684\u50a2\u4f19\u5011\uff0c\u7adf\u7136\u662f\u6417\u86cb\u6d3e\u8c46\u8150\u4eba\uff01"
			+"\u6700\u611b\u5230\u8655\u6417\u86cb\u60e1\u4f5c\u5287\u7684\u4ed6\u5011\uff0c\u627e\u4f86\u4e00\u7fa4\u6417\u86cb\u5916\u661f\u4eba\u4e00\u540c\u4eab\u6a02\u6417\u86cb\uff0c"
			+"\u628a\u6f02\u4eae\u7684\u68ee\u6797\u5f04\u5f97\u4e82\u4e03\u516b\u7cdf\uff01\u54ce\u5440\uff0c\u9019\u4e0b\u8a72\u600e\u8fa6\u624d\u597d\u5462\uff1f",
			"\u5c31\u5728\u5371\u6a5f\u6642\u523b\uff0c\u8c46\u8150\u4eba\u8b8a\u8eab\u6210\u8f5f\u70b8\u8d85\u4eba\uff0c\u52c7\u6562\u5730\u633a\u8eab\u800c\u51fa\uff01"
			+"\u4e26\u4e14\u62ff\u51fa\u8c46\u8150\u661f\u7403\u7368\u7279\u7684\u8c46\u8150\u70b8\u5f48\uff01\u8981\u5c07\u6417\u86cb\u5916\u661f\u4eba\u4e00\u500b\u500b\u9001\u56de\u4ed6\u5011\u7684\u661f\u7403\u53bb\uff01",
			"\u8c46\u8150\u4eba\u9806\u5229\u6253\u5012\u7b2c\u4e00\u95dc\u7684\u6417\u86cb\u5916\u661f\u4eba\u5695\uff01\u9081\u5411\u7b2c\u4e8c\u95dc\u524d\u9032\u5427\uff01\u52a0\u6cb9\u52a0\u6cb9\uff01\uff01",
			"\u52c7\u6562\u7684\u8c46\u8150\u4eba\uff0c\u95d6\u9032\u7b2c\u4e09\u95dc\u4e86\u8036\uff01\u68ee\u6797\u7f8e\u9e97\u7684\u98a8\u666f\u4e5f\u6f38\u6f38\u7684\u6062\u5fa9\u56c9\uff01\u52a0\u6cb9\u52a0\u6cb9\uff01\u5f8c\u9762\u7684\u95dc\u5361\u4e5f\u8981\u4e00\u76f4\u4fdd\u6301\u52dd\u5229\u5594\uff01",
			"\u82f1\u52c7\u7684\u8c46\u8150\u4eba\uff0c\u7e7c\u7e8c\u52a0\u6cb9\uff01\u7e7c\u7e8c\u4fdd\u6301\u524d\u4e09\u95dc\u7684\u5be6\u529b\uff0c\u5c31\u80fd\u5c07\u8a0e\u53ad\u7684\u6417\u86cb\u5916\u661f\u4eba\u901a\u901a\u8d95\u56de\u6417\u86cb\u661f\u7403\u56c9\uff01",
			"\u5594\u54e6\uff01\u771f\u7cdf\u7cd5\uff0c\u8c46\u8150\u4eba\u4e0d\u5c0f\u5fc3\u5931\u6557\u4e86\u3002\u4e0b\u6b21\u4e00\u5b9a\u8981\u6253\u5012\u5b83\u5011\u5537\uff01",
			"\u54c7\uff01\u606d\u559c\u8c46\u8150\u4eba\u6210\u529f\u6253\u5012\u6417\u86cb\u5916\u661f\u4eba\uff01\u4e26\u5c07\u4ed6\u5011\u901a\u901a\u9001\u56de\u6417\u86cb\u661f\u7403\uff01\u68ee\u6797\u4e5f\u6062\u5fa9\u539f\u672c\u7f8e\u9e97\u7684\u98a8\u8c8c\u56c9\uff01\u771f\u662f\u53ef\u559c\u53ef\u8cc0\uff0c\u7686\u5927\u6b61\u559c\u554a\uff01"};

	/**
	 * story data
	 */
	private String[] storyNames={"story01","story02","story03","story04","story05","story06","story07","story08"};
	/**
	 * Each value in a sequence array indexes storyTexts, storyNames and this array alike, so the
	 * three must stay the same length and order.
	 */
	private String[] storyMusic={"openStory.mid","openStory.mid","openStory.mid","story.mid","story.mid","story.mid","loseStory.mid","winStory.mid"};
	private byte storyIndex = 0;
	/**
	 * Compared by reference against the sequence fields below, so it must always point at one of
	 * those arrays and never at a copy.
	 */
	private byte[] storyOrder; 
	
	/**
	 * 第一回
	 */
	private byte[] openingSequence={0,1,2};
	private byte[] retrySequence={6};
	private byte[] finalSequence={7};
	private byte[] sequenceSeven={3};
	private byte[] sequenceEight={4};
	private byte[] sequenceNine={5};
	/**
	 * generic state
	 */
	private byte state, result;

	public StoryScene(Graphics graphics, GameData data) {
		this.graphics = graphics;
		this.data = data;
		//set font
		font = Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		graphics.setFont(font);

		//set data
		pixels = new int[256];     
		// Starts in the typing state. selectStory must load a sequence before the first tick,
		// because tick reads storyOrder.
		state = 4;
		try
		{
			//arrow sprite
			Image arrowImage = Image.createImage( "/images/arrow_small.png" );
			arrowSprite = new Sprite ( arrowImage, (int)arrowImage.getWidth()/2, (int)arrowImage.getHeight() );			
			// Bottom-right corner of the 240x273 buffer, inset 5 px.
			arrowSprite.setPosition ( (int)(240-arrowSprite.getWidth ( ) - 5 ), (int)(273 - arrowSprite.getHeight ( ) - 5)) ;
			arrowSprite.setFrame(1);
			lines = new Vector();
			currentLine = new StringBuffer();
			
			//flip stuff
			buffer = Image.createImage(240,273);
			bufferGraphics = buffer.getGraphics();
			bufferGraphics.setFont(font);
			currentLine.delete(0,currentLine.length());
			
			System.gc();
		}
		catch(Exception e)
		{
			//debug
			e.printStackTrace();
		}
	}

	public final boolean update()
	{	
		frameCounter++;
		if(frameCounter > frameDelay)
		{
			//reset frame counter
			frameCounter = 0;
			//change arrow frame
			arrowSprite.setVisible ( !arrowSprite.isVisible() );
			
			//evaluate state
			switch(state)
			{	
				//翻頁
				case 6:
					handleInput(data.keyState, data.keyAction);
					break;
				//text finished
				case 7:
					handleInput(data.keyState, data.keyAction);
					break;
				//text typing
				case 4:
					handleInput(data.keyState, data.keyAction);
					break;
			}	
		}
		return false;
	}
	/**
	 * story scene handle input
	 * @param keyState key states
	 * @param actionState actions
	 */
	private void handleInput( int keyState, int actionState )
	{		
		// Left, right and fire are ignored while up or down is held. Left and right both toggle
		// choice between 0 and 1, since there are only two options.
		if ( ( keyState & GameCanvas.UP_PRESSED ) == 0 && ( keyState & GameCanvas.DOWN_PRESSED ) == 0 )
		{				 
			if ( ( keyState & GameCanvas.LEFT_PRESSED ) != 0)
			{
				if(state == 7)
				{
					if ( ++choice > 1 ){
						choice = 0;
					}	
				}
				
			}
			else if ( ( keyState & GameCanvas.RIGHT_PRESSED ) != 0 )
			{
				if(state == 7)
				{
					if ( ++choice > 1 ){
						choice = 0;
					}	
				}
				
			}
			//select
			else if ( ( keyState & GameCanvas.FIRE_PRESSED ) != 0 )
			{
				// The character that overflowed was never counted, so it starts the new page after
				// the full lines are cleared.
				if(state == 6 )
				{
					
					lines.removeAllElements();
					state = 4;
				}
				else if(state == 7 )
				{
					// On the retry page, fire reloads the page with the again prompt while wrapped
					// lines are still shown. loadStory empties lines, so the next fire makes the
					// choice.
					if(storyOrder == retrySequence){
						if(lines.size()>0){
							loadStory();
							// Input pauses about 0.4 s, so the fire that shows the question
							// does not also answer it.
							frameCounter = -12;
						}else{
							state = 9;
							// Choice 1 is the default. It sets lives to 6 and returns result
							// 4. Choice 0 returns result 2.
							if(choice == 1){
								data.lives = 6;
								result = 4;
							}else{
								result = 2;
							}
						}
						
					}else{
							// Moves to the next page of the sequence. After the last page, the
							// final sequence returns 2 and every other sequence returns 4.
							storyIndex++;
							if (storyIndex < storyOrder.length){
								loadStory();
								state = 4;
						}else{
							if(storyOrder == finalSequence){
								state = 9;
								result = 2;
							}else{
								state = 9;
								result = 4;
							}
							
						} 
					}
						
				}
			}
		}
	}
	
	private void loadStory(){
		try{
			//music
			if(storyIndex == 0 && music == null){
				// Music is created only for a sequence's first page, using the track of
				// storyOrder[0]. Later pages and the retry page's reload keep it playing.
				music = new SoundPlayer("/sounds/"+storyMusic[storyOrder[0]],"audio/midi");
				music.setLooping ( true );
				music.setVolume ( data.volume );
				music.play( 1 );
			}
			
			actor = new RoleData("/newsprite/","/file/"+storyNames[storyOrder[storyIndex]]);
			if(storyNames[storyOrder[storyIndex]].equals("story02")){
				// The shift binds looser than the minus, so this is (240 - width) >> 1, which
				// centres the image. A width of 100 gives 70. story02 is measured by its sprite,
				// other stories by their map bounds.
				actor.posX = (short) (240 - actor.sprite.getWidth()>>1);
				actor.posY = (short) (273 - actor.sprite.getHeight()>>1);
			}else{
				actor.posX = (short) (240 - actor.map.mainLayer.getWidth()>>1);
				actor.posY = (short) (273 - actor.map.mainLayer.getHeight()>>1);
			}
			//again yesno
			if(state == 7 && storyOrder==retrySequence){
				//again image
				Image againImage = Image.createImage( "/images/again.png" );
				againSprite = new Sprite (againImage,(int)againImage.getWidth(),(int)againImage.getHeight());
				//yesNo image
				Image yesNoImage = Image.createImage( "/images/yesno.png" );
				// yesno.png holds a 2x2 grid of frames, numbered 0 to 3.
				yesNoSprite = new Sprite (yesNoImage,(int)yesNoImage.getWidth()/2,(int)yesNoImage.getHeight()/2);

				//set again position
				againSprite.setPosition ( (int)(240 - againSprite.getWidth() >> 1),(int) (actor.posY + actor.map.mainLayer.getHeight() + 10 ));
				//set yesno position
				yesNoSprite.setPosition ( 95,(int)(againSprite.getY () + againSprite.getHeight () + 20 ));
			}	
			charIndex = 0;
			lineStart = 0;
			lines.removeAllElements();
			currentLine.delete(0,currentLine.length());
			System.gc();
		}catch(Exception e){
			//debug
			e.printStackTrace();
		}
	}

	/**
	 * scene tick
	 */
	public final boolean tick()
	{
		//nothing to do when state is 1
		if(state != 1)
		{
		    if(state == 4)
		    {
		    	currentLine.append(storyTexts[storyOrder[storyIndex]].charAt(charIndex));
		    	String temp = currentLine.toString();
		    	// 200 px is the wrap width for text drawn at x = 10 in the 240 px buffer.
		    	if(font.stringWidth(temp)>200)
		    	{
		    		currentLine.deleteCharAt(currentLine.length()-1);
		    		lines.addElement(currentLine.toString());
		    		currentLine.delete(0,currentLine.length());
		    		//text box full, wait for page turn
		    		if(lines.size() * (font.getHeight() + 2) > 50)
		    		{
		    			lines.lastElement();
		    			lineStart = (short) (charIndex - lineStart);
		    			state = 6;
		    		}
		    	}
		    	else
		    	{
		    		//incr char index
		    		charIndex ++;
		    		
		    		//if end
		    		if(charIndex ==  storyTexts[storyOrder[storyIndex]].length())
		    		{
		    			state = 7;
		    		}
		    	}
		    	//run actor events
				runActions( actor );
		    } else if(state == 6) {
		    	//run actor events
				runActions( actor );
		    } else if(state == 7) {
		    	//run actor events
				runActions( actor );
		    //if last stop
		    } else if(state == 9){
		    	if(music!=null){
					music.stop();
		    	}
		        finished = true;
		    }
		}
		
		return false;
	}
	
	/**
	 * run actor events
	 * @param actor current actor
	 */
	private static void runActions( RoleData actor )
	{
		//if no actor
		if( actor == null )
		{
			//return
			return;
		}
		
		//current frame
		Frame frame = actor.currentFrames[ actor.frame ];
		Vector events = frame.events;
		
		//no events, so leave
		if( events == null || events.size() <= 0 )
		{
			//return
			return;
		}
		//run events in order
		for ( int i = 0; i < events.size(); i++ )
		{
			//get event
			Object o = events.elementAt( i );	
			//if byte param
			if ( o instanceof ByteParam)
			{
				//set enable
				actor.enabled = ( ( ByteParam ) o ).value == 0 ? false : true; 
			}
			//else if this is a short value
			else if( o instanceof ShortValue )
			{
				//set new frame
				actor.frame = ( ( ShortValue ) o ).value;
			}
			//if this is an action record
			else if( o instanceof ActionRecord)
			{
				//get pair
				ActionRecord pair = ( ActionRecord ) o;
				
				//selector
				switch ( pair.kind )
				{
					case 0:
					{
						//select default
						actor.selectDefault( pair.index, false);
					}
					break;
					
					case 1:
					{
						//get action
						byte action = pair.index;
						
						//set idle frames
						actor.setFrames( actor.idleActions, action, false );
						
						//play it!
						actor.setAction( action, false );
					}
					break;
					
					case 2:
					{
						//get action
						byte action = pair.index;
						
						//set walk frames
						actor.setFrames( actor.walkActions, action, false );
						
						//play it!
						actor.setAction( action, false );
					}
					break;
					
					case 3:
					{
						//get action
						byte action = pair.index;
						
						//set jump frames
						actor.setFrames( actor.jumpActions, action, false );
						
						// The jump animation index is fixed: 10 for these two roles and 7
						// otherwise. index selects only the frame set.
						if ( actor.roleName.equals ( "man_000" ) || actor.roleName.equals ( "man_109" ) ){
							actor.setAction ( 10, false );
						}else{
								//play it!
							actor.setAction( 7, false);
						}
						
					}
					break;
					
					case 4:
					{
						//get action
						byte action = pair.index;
						
						//set hurt frames
						actor.setFrames( actor.hurtActions, action, false );
						
						//play it!
						actor.setAction( 6, false );
					}
					break;
					
					case 5:
					{
						//get action
						int action = pair.index;
						System.out.println ( "IN chgActSpecial!!" +action );
						//set attack frames
						actor.setFrames( actor.attackActions, action, false );
						
						//play it!
						if ( action !=0)
							action = action -1;
						else{
							action = 6;
							System.out.println ( "IN chgActSpecial!!" +action );
						}	
						
						actor.setAction ( action , false );
					}
					break;
					
					case 6:
					{
						//get action
						byte action = pair.index;
						
						//set special frames
						actor.setFrames( actor.specialActions, action, false );
						
						//play it!
						actor.setAction( action, false );
					}
					break;
					
				}
			}
			//if this a flag
			else if ( o instanceof ToggleFlag)
			{
				//get flag
				ToggleFlag flag = ( ToggleFlag ) o;
				
				//if different
				if( actor.paused != flag.enabled)
				{
					//set new status
					actor.paused = flag.enabled;
				}
			}
		}
	}

	/**
	 * Render scene
	 * @param graphics main screen graphics
	 * @return always false
	 */
	public final boolean render(Graphics graphics)
	{
		//evaluate state
		switch(state)
		{	
			//text typing
			case 4:
				//render to offscreen
				drawFrame(graphics);
				MainCanvas.instance.requestFlush();
				break;

			case 1:
				state = 4;
				break;
			//fade over the current frame
			case 2:
				// All ten fade steps are drawn within this one call, so each pass flushes. Alpha
				// falls 255, 230, ..., 30. The shift sign-extends, but keeping the low byte gives
				// the same steps.
				int frameCount = 10;
				int colour = 0xFF << 24;
				for (int i = 0; i < frameCount; i++)
				{
					//create fade effect
					drawFrame(graphics);
					drawBackground(graphics,pixels,colour);
					MainCanvas.instance.flush();
					//incr
					colour = ( (colour >> 24) - 25 ) << 24;
				}
				//set new state
				state = 4;
				
				break;
			//fade over the background
			case 3:
				// Alpha rises 0, 25, ..., 225 over the frame, then the scene stops.
				frameCount = 10;
				colour = 0 << 24;
				for (int i = 0; i < frameCount; i++)
				{
					//create fade effect
					drawBackground(graphics,pixels,colour);
					MainCanvas.instance.flush();
					//incr
					colour = ( (colour >> 24) + 25 ) << 24;
				}
				state = 9;
				break;

			//翻頁
			case 6:
				//render to offscreen
				drawFrame(graphics);
				MainCanvas.instance.requestFlush();
				break;
			//text finished
			case 7:
				//render to offscreen
				drawFrame(graphics);
				MainCanvas.instance.requestFlush();
				break;
			
		}
		return false;
	}
	private void drawFrame(Graphics graphics)
	{
		//set draw buffer
		bufferGraphics.setColor(0,0,0);
		bufferGraphics.fillRect(0,0,buffer.getWidth(),buffer.getHeight());
		RoleData temp = actor ;
		final Graphics g = bufferGraphics;
		// accore_001 plays sprite sequence 0 once, then loops sequence 1, advancing 33 ms per
		// frame. Other actors render their map.
		if(temp.roleName.equals("accore_001")){
			if(temp.roleName.equals("accore_001")){
				if(temp.sprite.sequenceIndex == 0)
				{
					//if end then
					if ( temp.sprite.cursor != ( temp.sprite.frameIndices.length - 1 ) )
					{
						//update sprite;
						temp.sprite.update(33L);
					}
					else
					{
						//loop
						temp.sprite.setSequence(1);
					}
				}
				else
				{
					//update
					temp.sprite.update(33L);
				}
			}

			//set anchor
			temp.sprite.setAnchor( temp.posX, temp.posY );
			//paint
			temp.sprite.paint(g);
			//paint black
			g.setColor(0);
			// Black bands cover 40 px above the image and 40 px from 100 px below its top.
			g.fillRect ( temp.posX, temp.posY - 40, 240, 40);
			g.fillRect ( temp.posX, temp.posY + 100, 240, 40);
		}else{
			if(temp.enabled == true)
			{
				if( (temp.posX > (-temp.map.mainLayer.getWidth()) ) || (temp.posX < 240) )
				{
					temp.map.render(g,temp.posX,temp.posY,33L);
					//paint black
					g.setColor(0);
					g.fillRect ( temp.posX, temp.posY - 40, 240, 40);
					g.fillRect ( temp.posX, temp.posY + 100, 240, 40);
				}
					
			}
		}
		//set color for font
		bufferGraphics.setColor(255,255,255);
		/**
		 * text
		 */
		
		if(lines.size() != 0){
			for(int j = 0;j < lines.size();j++){
			bufferGraphics.drawString(((String)lines.elementAt(j)),10,195+(j*(2+font.getHeight())),Graphics.LEFT | Graphics.TOP);
				// The partly typed line is drawn under the last full line, at a step of font
				// height + 2.
				if(j == lines.size()-1){
					bufferGraphics.drawString(currentLine.toString(),10,195+((j+1)*(2+font.getHeight())),Graphics.LEFT | Graphics.TOP);
				}
			}
		}else{
			bufferGraphics.drawString(currentLine.toString(),10,195,Graphics.LEFT | Graphics.TOP);
		}
		
		/**
		 * text end
		 */
		/**
		 * again 
		 */
		if( yesNoSprite!=null && againSprite != null){
			//draw again
			againSprite.paint ( bufferGraphics ); 
			
			// Choice 1 shows yes with frame 2 and no with frame 1. Choice 0 shows yes with frame 0
			// and no with frame 3.
			if ( choice == 1){
				yesNoSprite.setFrame(2);
			}
			else{
				yesNoSprite.setFrame(0);
			}
			//set position
			yesNoSprite.setPosition ( againSprite.getX() + choiceOffsets[0][0],againSprite.getY() + choiceOffsets[0][1] );
			//draw yes
			yesNoSprite.paint ( bufferGraphics );
			
			if ( choice == 1){
				yesNoSprite.setFrame(1);
			}
			else{
				yesNoSprite.setFrame(3);
			}
			
			//set position
			yesNoSprite.setPosition ( againSprite.getX() + choiceOffsets[1][0],againSprite.getY() + choiceOffsets[1][1] );
			
			//draw no
			yesNoSprite.paint ( bufferGraphics );
		}else if( state == 6 ){
			arrowSprite.paint ( bufferGraphics );

		}else if(state == 7){
			arrowSprite.paint ( bufferGraphics );			
		}
		//set client bounds
		graphics.drawImage ( buffer ,data.offsetX,data.offsetY,Graphics.LEFT | Graphics.TOP);
	}
	/**
	 * drawBackground
	 * @param graphics graphics
	 * @param pixels pixel array
	 * @param colour colour
	 */
	private void drawBackground(Graphics graphics,int[] pixels,int colour)
	{
		//get screen width and height
		int w = data.screenWidth;
		int h = data.screenHeight;
		//set background
		if(pixels[0] != colour)
		{
			for(int i = pixels.length - 1;i >= 0;i--)
			{
				pixels[i] = colour;
			}

		}

		//now draw
		for(int sy = 0;sy < h;sy+=16)
		{
			// Tiles are 16 px, so sizes not divisible by 16 are covered up to the next multiple of
			// 16.
			for(int sx = 0;sx < w;sx+=16)
			{
				graphics.drawRGB(pixels,0, 16, sx, sy, 16, 16, true);
			}
		}
	}

	/**
	 * is scene finished, (not loopers)
	 * @return true if finished
	 */
	public final boolean isFinished()
	{
		return finished;
	}

	/**
	 * @return scene result
	 */
	public final byte getResult()
	{
		return result;
	}

	/**
	 * Selections 20 and 21 only reapply the volume and expect music to exist, which needs an
	 * earlier loadStory.
	 */
	public final void selectStory(int selection)
	{
		switch(selection)
		{
			case 3:
				storyOrder = openingSequence;
				loadStory();
				break;
			case 7:
				storyOrder = sequenceSeven;
				loadStory();
				break;
			case 8:
				storyOrder = sequenceEight;
				loadStory();
				break;
			case 9:
				storyOrder = sequenceNine;
				loadStory();
				break;
			case 6:
				storyOrder = retrySequence;
				loadStory();
				break;
			case 10:
				storyOrder = finalSequence;
				loadStory();
				break;
				
			case 20:
				music.setVolume(data.volume);
				break;
			case 21:
				music.setVolume(data.volume);
				break;
		}
	}

}
