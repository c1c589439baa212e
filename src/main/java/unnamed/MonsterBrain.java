/*
 * Decides what a visible monster does next each time chooseAction runs, by picking a direction, a
 * distance and an animation from random draws. The monster's aiMode selects one of eleven
 * behaviours. Each behaviour reads the wall mask of the tile under the centre of the monster's
 * attack box from the MapManager. It then writes its choice into the Role through setState,
 * changeWalkAction, changeJumpAction and setTurned. Some modes also read or change the overlay
 * item grid, the player's tile, or the monster's exp, attackGroup, walking flag and sprite sheets.
 * All draws come from one Random held by the brain, so the result also depends on the order in
 * which the draws are made.
 */
package unnamed;

/**
 * Keeps no record of any monster between calls. Every decision is written into the Role passed in,
 * and the only fields are the random source and a sprite slot that mode 11 empties before it
 * chooses a move.
 */
public final class MonsterBrain{

    /**
     * Scratch slot used only by mode 11 while monster.sprite and monster.auxSprite trade places.
     * It holds the outgoing sheet during the trade and is set back to null before movement is
     * chosen, so it never carries a sheet from one call into the next.
     */
    private SpriteSheet sheet;

    /**
     * Source of every random decision below. Each test has the form rng.nextInt(1,100) < N, so a
     * larger N makes that branch more likely. Because the draws are made in sequence, adding,
     * removing or reordering a draw shifts which values every later test sees.
     */
    private Random rng;

    /**
     * Creates the random source once per brain, so every monster driven by this instance shares
     * one sequence of draws.
     */
    public MonsterBrain(){
        byte[][] layout=
        {{40,70,30,70},
        {40,60,30,40},
        {5,30,30,80},
        {5,30,30,80},
        {5,30,30,80},
        {30,70,30,70}
        };
        rng=new Random();
    }

    // wallMask bits: 8 = up, 4 = left, 2 = down, 1 = right
    public final void chooseAction(Role monster,Role player,
    MapManager mapmanager,Item[][] itemGrid){
        // Set to true by whichever branch commits to a move. The retry loops spin until it is set.
        // It starts false on every call, so a success from an earlier call cannot end a new loop
        // early.
        boolean findway=false;
        // Holds four direction bits, as listed above the method. When the mask is 0 the monster is
        // boxed in, and each mode falls back to one pass of chained tests instead of a retry loop.
        byte whereCanMove;
        // Tile coordinates. The player pair is filled only in mode 9. The monster pair is filled
        // in modes 3 and 9, and mode 4 fills only monsterCol, computing the row inline.
        short pcCol,pcRow,
        monsterCol,monsterRow;
        // Count of overlay cells whose item has a positive timer, recounted from scratch by mode 4
        // before each jump test.
        short count;
        // An invisible monster keeps its current state, and no value is drawn from rng, so hidden
        // monsters do not advance the shared random sequence.
        if(!monster.visible)
            return;
        // aiMode selects the behaviour. Values outside 1 to 11 reach default and change nothing.
        switch(monster.aiMode){

            // plain random walk
            case 1:
                // The probe point is the centre of the attack box: with x 32 and width 16 it is 32
                // + (16 >> 1) = 40, and the same centring is applied to y and height.
                whereCanMove=mapmanager.wallMask(monster.getAttackBox().x+(monster.getAttackBox().width>>1),
                monster.getAttackBox().y+(monster.getAttackBox().height>>1));
                // A nonzero mask leads to a retry loop that keeps drawing until an open direction
                // passes its test. A zero mask gets a single pass of four chained tests, which may
                // leave the monster's state unchanged for this call.
                if(whereCanMove!=0){
                    // Each pass tries up, left, down and right in that order without stopping at
                    // the first success. Two or more directions can therefore pass in one pass,
                    // and each later setState and changeWalkAction replaces the earlier one, so
                    // the last passing direction wins.
                    while(!findway){
                        // A direction counts only if its mask bit is set, and then needs a draw
                        // below 10. The distance is a whole number of tiles: tileHeight times a
                        // draw from rng.nextInt(1,4), so a draw of 2 with tileHeight 16 gives 32.
                        if((whereCanMove&0X8)!=0&&rng.nextInt(1,100)<10){
                            monster.setState((byte)8,mapmanager.tileHeight*rng.nextInt(1,4));
                            // Walk action 1 goes with up, 0 with down and 2 with both horizontal
                            // directions. Left and right are told apart only through setTurned,
                            // which is false for left and true for right throughout this method.
                            monster.changeWalkAction(1,false);
                            findway=true;
                        }
                        if((whereCanMove&0X4)!=0&&rng.nextInt(1,100)<10){
                            // State 4 is left, and its distance uses tileWidth because the move
                            // runs along a row, while up and down use tileHeight.
                            monster.setState((byte)4,mapmanager.tileWidth*rng.nextInt(1,4));
                            monster.changeWalkAction(2,false);
                            monster.setTurned(false);

                            findway=true;
                        }
                        if((whereCanMove&0X2)!=0&&rng.nextInt(1,100)<10){
                            monster.setState((byte)2,mapmanager.tileHeight*rng.nextInt(1,4));
                            monster.changeWalkAction(0,false);
                            findway=true;
                        }
                        if((whereCanMove&0X1)!=0&&rng.nextInt(1,100)<10){
                            // Right is state 6, not the mask value 1, so state codes and mask bits
                            // agree only for up (8), left (4) and down (2).
                            monster.setState((byte)6,mapmanager.tileWidth*rng.nextInt(1,4));
                            monster.changeWalkAction(2,false);
                            monster.setTurned(true);

                            findway=true;
                        }
                    }
                }else{
                    // With no open side, each else-if makes a fresh draw that must be below 5, so
                    // the directions are offered one after another and at most one is taken. If
                    // all four draws miss, the monster keeps its previous state until a later
                    // call. The wall mask is not consulted here because it is 0.
                    if(rng.nextInt(1,100)<5){
                        monster.setState((byte)8,mapmanager.tileHeight*rng.nextInt(1,4));
                        monster.changeWalkAction(1,false);
                    }else if(rng.nextInt(1,100)<5){
                        monster.setState((byte)4,mapmanager.tileWidth*rng.nextInt(1,4));
                        monster.changeWalkAction(2,false);
                        monster.setTurned(false);
                    }else if(rng.nextInt(1,100)<5){
                        monster.setState((byte)2,mapmanager.tileHeight*rng.nextInt(1,4));
                        monster.changeWalkAction(0,false);
                    }else if(rng.nextInt(1,100)<5){
                        monster.setState((byte)6,mapmanager.tileWidth*rng.nextInt(1,4));
                        monster.changeWalkAction(2,false);
                        monster.setTurned(true);
                   }
                }
            break;

            // random walk, powered walk when the attack group is high
            case 2:
                whereCanMove=mapmanager.wallMask(monster.getAttackBox().x+(monster.getAttackBox().width>>1),
                monster.getAttackBox().y+(monster.getAttackBox().height>>1));
                // The attack group is set before any direction is chosen: a draw below 40 gives
                // maxGroup - 2, anything else gives 1. The walk choice below reads
                // monster.attackGroup back and tests it against 3. If the stored group is 3, from
                // maxGroup 5, the powered actions are used; with maxGroup 4 the high group is 2,
                // and only plain walks follow.
                if(rng.nextInt(1,100)<40)
                    monster.setAttackGroup(monster.maxGroup-2);
                else
                    monster.setAttackGroup(1);
                if(whereCanMove!=0){
                    while(!findway){
                        if((whereCanMove&0X8)!=0&&rng.nextInt(1,100)<10){
                            monster.setState((byte)8,mapmanager.tileHeight*rng.nextInt(1,4));
                            // Powered walk indices are the plain ones shifted by three: 4 for up,
                            // 5 for either side and 3 for down, against 1, 2 and 0.
                            if(monster.attackGroup>=3)
                                monster.changeWalkAction(4,false);
                            else
                                monster.changeWalkAction(1,false);
                            findway=true;
                        }
                        if((whereCanMove&0X4)!=0&&rng.nextInt(1,100)<10){
                            monster.setState((byte)4,mapmanager.tileWidth*rng.nextInt(1,4));
                            if(monster.attackGroup>=3)
                                monster.changeWalkAction(5,false);
                            else
                                monster.changeWalkAction(2,false);
                            monster.setTurned(false);
                            findway=true;
                        }
                        if((whereCanMove&0X2)!=0&&rng.nextInt(1,100)<10){
                            monster.setState((byte)2,mapmanager.tileHeight*rng.nextInt(1,4));
                            if(monster.attackGroup>=3)
                                monster.changeWalkAction(3,false);
                            else
                                monster.changeWalkAction(0,false);
                            findway=true;
                        }
                        if((whereCanMove&0X1)!=0&&rng.nextInt(1,100)<10){
                            monster.setState((byte)6,mapmanager.tileWidth*rng.nextInt(1,4));
                            if(monster.attackGroup>=3)
                                monster.changeWalkAction(5,false);
                            else
                                monster.changeWalkAction(2,false);
                            monster.setTurned(true);
                            findway=true;
                        }
                    }
                }else{
                    // The boxed-in fallback uses plain walk actions only, whatever attackGroup was
                    // just set to.
                    if(rng.nextInt(1,100)<5){
                        monster.setState((byte)8,mapmanager.tileHeight*rng.nextInt(1,4));
                        monster.changeWalkAction(1,false);
                    }else if(rng.nextInt(1,100)<5){
                        monster.setState((byte)4,mapmanager.tileWidth*rng.nextInt(1,4));
                        monster.changeWalkAction(2,false);
                        monster.setTurned(false);
                    }else if(rng.nextInt(1,100)<5){
                        monster.setState((byte)2,mapmanager.tileHeight*rng.nextInt(1,4));
                        monster.changeWalkAction(0,false);
                    }else if(rng.nextInt(1,100)<5){
                        monster.setState((byte)6,mapmanager.tileWidth*rng.nextInt(1,4));
                        monster.changeWalkAction(2,false);
                        monster.setTurned(true);
                   }
                }
            break;

            // random walk, or jump onto a neighbouring overlay item of kind 1 and remove it
            case 3:
                whereCanMove=mapmanager.wallMask(monster.getAttackBox().x+(monster.getAttackBox().width>>1),
                monster.getAttackBox().y+(monster.getAttackBox().height>>1));
                if(whereCanMove!=0){
                    while(!findway){
                        // Each pass first splits on a draw below 50. The lower half runs the usual
                        // four-way walk tests, and the upper half may try to jump onto an item.
                        // Either half can end without a move, and then the loop draws again.
                        if(rng.nextInt(1,100)<50){
                            if((whereCanMove&0X8)!=0&&rng.nextInt(1,100)<10){
                                monster.setState((byte)8,mapmanager.tileHeight*rng.nextInt(1,4));
                                monster.changeWalkAction(1,false);
                                findway=true;
                            }
                            if((whereCanMove&0X4)!=0&&rng.nextInt(1,100)<10){
                                monster.setState((byte)4,mapmanager.tileWidth*rng.nextInt(1,4));
                                monster.changeWalkAction(2,false);
                                monster.setTurned(false);
                                findway=true;
                            }
                            if((whereCanMove&0X2)!=0&&rng.nextInt(1,100)<10){
                                monster.setState((byte)2,mapmanager.tileHeight*rng.nextInt(1,4));
                                monster.changeWalkAction(0,false);
                                findway=true;
                            }
                            if((whereCanMove&0X1)!=0&&rng.nextInt(1,100)<10){
                                monster.setState((byte)6,mapmanager.tileWidth*rng.nextInt(1,4));
                                monster.changeWalkAction(2,false);
                                monster.setTurned(true);
                                findway=true;
                            }
                        }else if(rng.nextInt(1,100)<20){
                            // Column and row come from the same attack box centre used for the
                            // wall mask, so the neighbour cells tested below surround the tile
                            // whose mask was read.
                            monsterCol=mapmanager.toCol(monster.getAttackBox().x+(monster.getAttackBox().width>>1));
                            monsterRow=mapmanager.toRow(monster.getAttackBox().y+(monster.getAttackBox().height>>1));
                            // Only one neighbour is examined per pass. Down is chosen on a draw
                            // below 20, otherwise left, then right, each on a fresh draw, and up
                            // when all three draws miss. If the chosen neighbour holds no item of
                            // kind 1, the pass ends without a move.
                            if(rng.nextInt(1,100)<20){
                                // Row + 1 is the cell below, matching state 2 (down). The bounds
                                // test comes before the reads so the edge row never indexes past
                                // itemGrid.
                                if(monsterRow+1<itemGrid.length&&
                                itemGrid[monsterRow+1][monsterCol]!=null&&
                                itemGrid[monsterRow+1][monsterCol].kind==1){
                                    // An item jump covers a single tileHeight with no random
                                    // multiplier, matching the one-cell step to the item it
                                    // removes.
                                    monster.setState((byte)2,mapmanager.tileHeight);
                                    // The item is cleared in the grid returned by getOverlay(),
                                    // while the test above reads itemGrid.
                                    mapmanager.getOverlay()[monsterRow+1][monsterCol]=null;
                                    // Jump actions use the same direction indices as walks: 0 for
                                    // down, 1 for up, and 2 for either side, with setTurned
                                    // choosing the side.
                                    monster.changeJumpAction(0,false);
                                    findway=true;
                                }
                            }else if(rng.nextInt(1,100)<20){
                                // The left neighbour is read only when col - 1 is at least 0, so a
                                // monster in column 0 never indexes column -1.
                                if(monsterCol-1>=0&&
                                itemGrid[monsterRow][monsterCol-1]!=null&&
                                itemGrid[monsterRow][monsterCol-1].kind==1){
                                    monster.setState((byte)4,mapmanager.tileWidth);
                                    mapmanager.getOverlay()[monsterRow][monsterCol-1]=null;
                                    monster.changeJumpAction(2,false);
                                    monster.setTurned(false);
                                    findway=true;
                                }
                            }else if(rng.nextInt(1,100)<20){
                                // The right-hand bound takes the width of row 0, so it relies on
                                // every row of itemGrid having the same length.
                                if(monsterCol+1<itemGrid[0].length&&
                                itemGrid[monsterRow][monsterCol+1]!=null&&
                                itemGrid[monsterRow][monsterCol+1].kind==1){
                                    monster.setState((byte)6,mapmanager.tileWidth);
                                    mapmanager.getOverlay()[monsterRow][monsterCol+1]=null;
                                    monster.changeJumpAction(2,false);
                                    monster.setTurned(true);
                                    findway=true;
                                }
                            }else{
                                // Up is the final else, so it runs whenever the three earlier
                                // draws all miss. The row - 1 >= 0 test keeps row 0 from indexing
                                // row -1.
                                if(monsterRow-1>=0&&
                                itemGrid[monsterRow-1][monsterCol]!=null&&
                                itemGrid[monsterRow-1][monsterCol].kind==1){
                                    monster.setState((byte)8,mapmanager.tileHeight);
                                    mapmanager.getOverlay()[monsterRow-1][monsterCol]=null;
                                    monster.changeJumpAction(1,false);
                                    findway=true;
                                }
                            }
                        }
                    }
                }else{
                    // Mode 3's boxed-in fallback offers no item jump, only the four plain walks.
                    if(rng.nextInt(1,100)<5){
                        monster.setState((byte)8,mapmanager.tileHeight*rng.nextInt(1,4));
                        monster.changeWalkAction(1,false);
                    }else if(rng.nextInt(1,100)<5){
                        monster.setState((byte)4,mapmanager.tileWidth*rng.nextInt(1,4));
                        monster.changeWalkAction(2,false);
                        monster.setTurned(false);
                    }else if(rng.nextInt(1,100)<5){
                        monster.setState((byte)2,mapmanager.tileHeight*rng.nextInt(1,4));
                        monster.changeWalkAction(0,false);
                    }else if(rng.nextInt(1,100)<5){
                        monster.setState((byte)6,mapmanager.tileWidth*rng.nextInt(1,4));
                        monster.changeWalkAction(2,false);
                        monster.setTurned(true);
                   }
                }
            break;

            // random walk, or a jump action on an empty cell while less than a third of the map is occupied
            case 4:
                whereCanMove=mapmanager.wallMask(monster.getAttackBox().x+(monster.getAttackBox().width>>1),
                monster.getAttackBox().y+(monster.getAttackBox().height>>1));
                if(whereCanMove!=0){
                    while(!findway){
                        if(rng.nextInt(1,100)<50){
                            if((whereCanMove&0X8)!=0&&rng.nextInt(1,100)<10){
                                monster.setState((byte)8,mapmanager.tileHeight*rng.nextInt(1,4));
                                monster.changeWalkAction(1,false);
                                findway=true;
                            }
                            if((whereCanMove&0X4)!=0&&rng.nextInt(1,100)<10){
                                monster.setState((byte)4,mapmanager.tileWidth*rng.nextInt(1,4));
                                monster.changeWalkAction(2,false);
                                monster.setTurned(false);
                                findway=true;
                            }
                            if((whereCanMove&0X2)!=0&&rng.nextInt(1,100)<10){
                                monster.setState((byte)2,mapmanager.tileHeight*rng.nextInt(1,4));
                                monster.changeWalkAction(0,false);
                                findway=true;
                            }
                            if((whereCanMove&0X1)!=0&&rng.nextInt(1,100)<10){
                                monster.setState((byte)6,mapmanager.tileWidth*rng.nextInt(1,4));
                                monster.changeWalkAction(2,false);
                                monster.setTurned(true);
                                findway=true;
                            }
                        }else if(rng.nextInt(1,100)<10&&monster.comboMax>0){
                            monsterCol=mapmanager.toCol(monster.getAttackBox().x+(monster.getAttackBox().width>>1));
                            // A jump is considered only when the monster's own cell in itemGrid is
                            // empty. The row index is computed inline here rather than stored in
                            // monsterRow.
                            if(itemGrid[mapmanager.toRow(monster.getAttackBox().y+(monster.getAttackBox().height>>1))][monsterCol]==null){
                                // Directions follow mode 3's order of fresh draws: down (jump 0),
                                // left (2, not turned), right (2, turned), and up (1) as the final
                                // else. None of these branches calls setState, so the jump keeps
                                // whatever state and distance the monster already had.
                                if(rng.nextInt(1,100)<20){
                                    // Counts cells holding a tile with timer above 0 and allows
                                    // the jump only while that count is under a third of
                                    // cols*rows. On a 20 by 15 map (300 cells) 99 such
                                    // cells still pass (297 < 300), but 100 do not (300 is not
                                    // below 300).
                                    count=0;
                                    // The scan reads the grid returned by getOverlay(), not the
                                    // itemGrid parameter, and takes the column count from row 0.
                                    for(int row=0;row<mapmanager.getOverlay().length;row++)
                                        for(int col=0;col<mapmanager.getOverlay()[0].length;col++)
                                            if(mapmanager.getOverlay()[row][col]!=null&&mapmanager.getOverlay()[row][col].timer>0)
                                                count++;
                                    if(count*3<mapmanager.cols*mapmanager.rows){
                                        monster.changeJumpAction(0,false);
                                        findway=true;
                                    }
                                }else if(rng.nextInt(1,100)<20){
                                    // Each direction recounts with the same limit, but only one
                                    // branch runs per pass, so at most one full scan is made per
                                    // pass. Once a third or more of the map is occupied, every
                                    // jump branch fails, and the loop can only end through the
                                    // walk half.
                                    count=0;
                                    for(int row=0;row<mapmanager.getOverlay().length;row++)
                                        for(int col=0;col<mapmanager.getOverlay()[0].length;col++)
                                            if(mapmanager.getOverlay()[row][col]!=null&&mapmanager.getOverlay()[row][col].timer>0)
                                                count++;
                                    if(count*3<mapmanager.cols*mapmanager.rows){
                                        monster.changeJumpAction(2,false);
                                        monster.setTurned(false);
                                        findway=true;
                                    }
                                }else if(rng.nextInt(1,100)<20){
                                    count=0;
                                    for(int row=0;row<mapmanager.getOverlay().length;row++)
                                        for(int col=0;col<mapmanager.getOverlay()[0].length;col++)
                                            if(mapmanager.getOverlay()[row][col]!=null&&mapmanager.getOverlay()[row][col].timer>0)
                                                count++;
                                    if(count*3<mapmanager.cols*mapmanager.rows){
                                        monster.changeJumpAction(2,false);
                                        monster.setTurned(true);
                                        findway=true;
                                    }
                                }else{
                                    count=0;
                                    for(int row=0;row<mapmanager.getOverlay().length;row++)
                                        for(int col=0;col<mapmanager.getOverlay()[0].length;col++)
                                            if(mapmanager.getOverlay()[row][col]!=null&&mapmanager.getOverlay()[row][col].timer>0)
                                                count++;
                                    if(count*3<mapmanager.cols*mapmanager.rows){
                                        monster.changeJumpAction(1,false);
                                        findway=true;
                                    }
                                }
                            }
                        }
                    }
                }else{
                    // Mode 4's boxed-in fallback never jumps; it uses the same four plain walk
                    // draws as the other modes.
                    if(rng.nextInt(1,100)<5){
                        monster.setState((byte)8,mapmanager.tileHeight*rng.nextInt(1,4));
                        monster.changeWalkAction(1,false);
                    }else if(rng.nextInt(1,100)<5){
                        monster.setState((byte)4,mapmanager.tileWidth*rng.nextInt(1,4));
                        monster.changeWalkAction(2,false);
                        monster.setTurned(false);
                    }else if(rng.nextInt(1,100)<5){
                        monster.setState((byte)2,mapmanager.tileHeight*rng.nextInt(1,4));
                        monster.changeWalkAction(0,false);
                    }else if(rng.nextInt(1,100)<5){
                        monster.setState((byte)6,mapmanager.tileWidth*rng.nextInt(1,4));
                        monster.changeWalkAction(2,false);
                        monster.setTurned(true);
                   }
                }
            break;

            // random walk, powered walk while exp is 0
            case 5:
                whereCanMove=mapmanager.wallMask(monster.getAttackBox().x+(monster.getAttackBox().width>>1),
                monster.getAttackBox().y+(monster.getAttackBox().height>>1));
                // exp is rewritten on every call in this mode: a draw below 50 makes it 0,
                // anything else makes it 3. The != guards only skip writing a value that is
                // already held.
                if(rng.nextInt(1,100)<50){
                    if(monster.exp!=0)
                        monster.exp=0;
                }else{
                    if(monster.exp!=3)
                        monster.exp=3;
                }
                if(whereCanMove!=0){
                    while(!findway){
                        if((whereCanMove&0X8)!=0&&rng.nextInt(1,100)<10){
                            monster.setState((byte)8,mapmanager.tileHeight*rng.nextInt(1,4));
                            // exp 0 picks the powered actions 4, 5 and 3, and exp 3 picks the
                            // plain 1, 2 and 0. Since exp was set at the top of this mode, that
                            // one draw decides plain versus powered for every direction tried in
                            // the call.
                            if(monster.exp==0)
                                monster.changeWalkAction(4,false);
                            else
                                monster.changeWalkAction(1,false);
                            findway=true;
                        }
                        if((whereCanMove&0X4)!=0&&rng.nextInt(1,100)<10){
                            monster.setState((byte)4,mapmanager.tileWidth*rng.nextInt(1,4));
                            if(monster.exp==0)
                                monster.changeWalkAction(5,false);
                            else
                                monster.changeWalkAction(2,false);
                            monster.setTurned(false);
                            findway=true;
                        }
                        if((whereCanMove&0X2)!=0&&rng.nextInt(1,100)<10){
                            monster.setState((byte)2,mapmanager.tileHeight*rng.nextInt(1,4));
                            if(monster.exp==0)
                                monster.changeWalkAction(3,false);
                            else
                                monster.changeWalkAction(0,false);
                            findway=true;
                        }
                        if((whereCanMove&0X1)!=0&&rng.nextInt(1,100)<10){
                            monster.setState((byte)6,mapmanager.tileWidth*rng.nextInt(1,4));
                            if(monster.exp==0)
                                monster.changeWalkAction(5,false);
                            else
                                monster.changeWalkAction(2,false);
                            monster.setTurned(true);
                            findway=true;
                        }
                    }
                }else{
                    // The fallback ignores the exp just chosen and uses plain walks.
                    if(rng.nextInt(1,100)<5){
                        monster.setState((byte)8,mapmanager.tileHeight*rng.nextInt(1,4));
                        monster.changeWalkAction(1,false);
                    }else if(rng.nextInt(1,100)<5){
                        monster.setState((byte)4,mapmanager.tileWidth*rng.nextInt(1,4));
                        monster.changeWalkAction(2,false);
                        monster.setTurned(false);
                    }else if(rng.nextInt(1,100)<5){
                        monster.setState((byte)2,mapmanager.tileHeight*rng.nextInt(1,4));
                        monster.changeWalkAction(0,false);
                    }else if(rng.nextInt(1,100)<5){
                        monster.setState((byte)6,mapmanager.tileWidth*rng.nextInt(1,4));
                        monster.changeWalkAction(2,false);
                        monster.setTurned(true);
                   }
                }
            break;

            // moves either with a jump action (exp 0) or a walk action (exp 3)
            case 6:
                // Unlike mode 5, exp and walking change here only when a direction passes. A pass
                // that finds no direction leaves them as they were.
                whereCanMove=mapmanager.wallMask(monster.getAttackBox().x+(monster.getAttackBox().width>>1),
                monster.getAttackBox().y+(monster.getAttackBox().height>>1));
                if(whereCanMove!=0){
                    while(!findway){
                        if((whereCanMove&0X8)!=0&&rng.nextInt(1,100)<10){
                            monster.setState((byte)8,mapmanager.tileHeight*rng.nextInt(1,4));
                            // setState has already run, so a jump and a walk share the same
                            // direction and tile-multiple distance. A draw below 20 makes it a
                            // jump, with exp 0 and walking false. Otherwise it is a walk, with exp
                            // 3 and walking true, so this mode writes the pair in step.
                            if(rng.nextInt(1,100)<20){
                                if(monster.exp!=0)
                                    monster.exp=0;
                                if(monster.walking)
                                    monster.walking=false;
                                monster.changeJumpAction(1,false);
                            }else{
                                if(monster.exp!=3)
                                    monster.exp=3;
                                if(!monster.walking)
                                    monster.walking=true;
                                monster.changeWalkAction(1,false);
                            }
                            findway=true;
                        }
                        if((whereCanMove&0X4)!=0&&rng.nextInt(1,100)<10){
                            monster.setState((byte)4,mapmanager.tileWidth*rng.nextInt(1,4));
                            if(rng.nextInt(1,100)<20){
                                if(monster.exp!=0)
                                    monster.exp=0;
                                if(monster.walking)
                                    monster.walking=false;
                                monster.changeJumpAction(2,false);
                            }else{
                                if(monster.exp!=3)
                                    monster.exp=3;
                                if(!monster.walking)
                                    monster.walking=true;
                                monster.changeWalkAction(2,false);
                            }
                            // setTurned follows either action, so facing is applied the same way
                            // to jumps and walks.
                            monster.setTurned(false);
                            findway=true;
                        }
                        if((whereCanMove&0X2)!=0&&rng.nextInt(1,100)<10){
                            monster.setState((byte)2,mapmanager.tileHeight*rng.nextInt(1,4));
                            if(rng.nextInt(1,100)<20){
                                if(monster.exp!=0)
                                    monster.exp=0;
                                if(monster.walking)
                                    monster.walking=false;
                                monster.changeJumpAction(0,false);
                            }else{
                                if(monster.exp!=3)
                                    monster.exp=3;
                                if(!monster.walking)
                                    monster.walking=true;
                                monster.changeWalkAction(0,false);
                            }
                            findway=true;
                        }
                        if((whereCanMove&0X1)!=0&&rng.nextInt(1,100)<10){
                            monster.setState((byte)6,mapmanager.tileWidth*rng.nextInt(1,4));
                            if(rng.nextInt(1,100)<20){
                                if(monster.exp!=0)
                                    monster.exp=0;
                                if(monster.walking)
                                    monster.walking=false;
                                monster.changeJumpAction(2,false);
                            }else{
                                if(monster.exp!=3)
                                    monster.exp=3;
                                if(!monster.walking)
                                    monster.walking=true;
                                monster.changeWalkAction(2,false);
                            }
                            monster.setTurned(true);
                            findway=true;
                        }
                    }
                }else{
                    // The boxed-in fallback walks without touching exp or walking, so they keep
                    // whatever the last passing direction left.
                    if(rng.nextInt(1,100)<5){
                        monster.setState((byte)8,mapmanager.tileHeight*rng.nextInt(1,4));
                        monster.changeWalkAction(1,false);
                    }else if(rng.nextInt(1,100)<5){
                        monster.setState((byte)4,mapmanager.tileWidth*rng.nextInt(1,4));
                        monster.changeWalkAction(2,false);
                        monster.setTurned(false);
                    }else if(rng.nextInt(1,100)<5){
                        monster.setState((byte)2,mapmanager.tileHeight*rng.nextInt(1,4));
                        monster.changeWalkAction(0,false);
                    }else if(rng.nextInt(1,100)<5){
                        monster.setState((byte)6,mapmanager.tileWidth*rng.nextInt(1,4));
                        monster.changeWalkAction(2,false);
                        monster.setTurned(true);
                   }
                }
            break;

            // random walk, powered walk 30% of the time
            case 7:
                whereCanMove=mapmanager.wallMask(monster.getAttackBox().x+(monster.getAttackBox().width>>1),
                monster.getAttackBox().y+(monster.getAttackBox().height>>1));
                if(whereCanMove!=0){
                    while(!findway){
                        if((whereCanMove&0X8)!=0&&rng.nextInt(1,100)<10){
                            monster.setState((byte)8,mapmanager.tileHeight*rng.nextInt(1,4));
                            // The plain-or-powered choice uses its own draw, independent of exp
                            // and attackGroup. A value below 70 keeps plain walk 1, and anything
                            // else gives powered walk 4.
                            if(rng.nextInt(1,100)<70)
                                monster.changeWalkAction(1,false);
                            else
                                monster.changeWalkAction(4,false);
                            findway=true;
                        }
                        if((whereCanMove&0X4)!=0&&rng.nextInt(1,100)<10){
                            monster.setState((byte)4,mapmanager.tileWidth*rng.nextInt(1,4));
                            if(rng.nextInt(1,100)<70)
                                monster.changeWalkAction(2,false);
                            else
                                monster.changeWalkAction(5,false);
                            monster.setTurned(false);
                            findway=true;
                        }
                        if((whereCanMove&0X2)!=0&&rng.nextInt(1,100)<10){
                            monster.setState((byte)2,mapmanager.tileHeight*rng.nextInt(1,4));
                            if(rng.nextInt(1,100)<70)
                                monster.changeWalkAction(0,false);
                            else
                                monster.changeWalkAction(3,false);
                            findway=true;
                        }
                        if((whereCanMove&0X1)!=0&&rng.nextInt(1,100)<10){
                            monster.setState((byte)6,mapmanager.tileWidth*rng.nextInt(1,4));
                            if(rng.nextInt(1,100)<70)
                                monster.changeWalkAction(2,false);
                            else
                                monster.changeWalkAction(5,false);
                            monster.setTurned(true);
                            findway=true;
                        }
                    }
                }else{
                    // The fallback never picks a powered walk in this mode.
                    if(rng.nextInt(1,100)<5){
                        monster.setState((byte)8,mapmanager.tileHeight*rng.nextInt(1,4));
                        monster.changeWalkAction(1,false);
                    }else if(rng.nextInt(1,100)<5){
                        monster.setState((byte)4,mapmanager.tileWidth*rng.nextInt(1,4));
                        monster.changeWalkAction(2,false);
                        monster.setTurned(false);
                    }else if(rng.nextInt(1,100)<5){
                        monster.setState((byte)2,mapmanager.tileHeight*rng.nextInt(1,4));
                        monster.changeWalkAction(0,false);
                    }else if(rng.nextInt(1,100)<5){
                        monster.setState((byte)6,mapmanager.tileWidth*rng.nextInt(1,4));
                        monster.changeWalkAction(2,false);
                        monster.setTurned(true);
                   }
                }
            break;

            // random walk with a randomly chosen attack group
            case 8:
                whereCanMove=mapmanager.wallMask(monster.getAttackBox().x+(monster.getAttackBox().width>>1),
                monster.getAttackBox().y+(monster.getAttackBox().height>>1));
                // Only a draw below 10 picks a new attack group, from rng.nextInt(1, maxGroup).
                // Otherwise the group left by earlier calls or other code stays in place.
                if(rng.nextInt(1,100)<10)
                    monster.setAttackGroup(rng.nextInt(1,monster.maxGroup));
                if(whereCanMove!=0){
                    while(!findway){
                        if((whereCanMove&0X8)!=0&&rng.nextInt(1,100)<10){
                            monster.setState((byte)8,mapmanager.tileHeight*rng.nextInt(1,4));
                            // Group 3 or more forces the plain walk, the reverse of mode 2. A
                            // lower group gives the powered walk only when a further draw is below
                            // 50. Because of the short-circuit, that extra draw is taken only for
                            // groups below 3, which changes how many values this pass takes from
                            // rng.
                            if(monster.attackGroup>=3||rng.nextInt(1,100)>=50)
                                monster.changeWalkAction(1,false);
                            else
                                monster.changeWalkAction(4,false);
                            findway=true;
                        }
                        if((whereCanMove&0X4)!=0&&rng.nextInt(1,100)<10){
                            monster.setState((byte)4,mapmanager.tileWidth*rng.nextInt(1,4));
                            if(monster.attackGroup>=3||rng.nextInt(1,100)>=50)
                                monster.changeWalkAction(2,false);
                            else
                                monster.changeWalkAction(5,false);
                            monster.setTurned(false);
                            findway=true;
                        }
                        if((whereCanMove&0X2)!=0&&rng.nextInt(1,100)<10){
                            monster.setState((byte)2,mapmanager.tileHeight*rng.nextInt(1,4));
                            if(monster.attackGroup>=3||rng.nextInt(1,100)>=50)
                                monster.changeWalkAction(0,false);
                            else
                                monster.changeWalkAction(3,false);
                            findway=true;
                        }
                        if((whereCanMove&0X1)!=0&&rng.nextInt(1,100)<10){
                            monster.setState((byte)6,mapmanager.tileWidth*rng.nextInt(1,4));
                            if(monster.attackGroup>=3||rng.nextInt(1,100)>=50)
                                monster.changeWalkAction(2,false);
                            else
                                monster.changeWalkAction(5,false);
                            monster.setTurned(true);
                            findway=true;
                        }
                    }
                }else{
                    // The fallback uses plain walks whatever group was picked above.
                    if(rng.nextInt(1,100)<5){
                        monster.setState((byte)8,mapmanager.tileHeight*rng.nextInt(1,4));
                        monster.changeWalkAction(1,false);
                    }else if(rng.nextInt(1,100)<5){
                        monster.setState((byte)4,mapmanager.tileWidth*rng.nextInt(1,4));
                        monster.changeWalkAction(2,false);
                        monster.setTurned(false);
                    }else if(rng.nextInt(1,100)<5){
                        monster.setState((byte)2,mapmanager.tileHeight*rng.nextInt(1,4));
                        monster.changeWalkAction(0,false);
                    }else if(rng.nextInt(1,100)<5){
                        monster.setState((byte)6,mapmanager.tileWidth*rng.nextInt(1,4));
                        monster.changeWalkAction(2,false);
                        monster.setTurned(true);
                   }
                }
            break;

            // long random walks, or a jump action aimed at the player
            case 9:
                whereCanMove=mapmanager.wallMask(monster.getAttackBox().x+(monster.getAttackBox().width>>1),
                monster.getAttackBox().y+(monster.getAttackBox().height>>1));
                if(whereCanMove!=0){
                    while(!findway){
                        // A draw below 15 with comboMax above 0 commits to a jump at once. The
                        // wall mask is not consulted for this jump, and findway is set whichever
                        // way it points.
                        if(rng.nextInt(1,100)<15&&monster.comboMax>0){
                            // Monster and player are both reduced to tiles from their attack box
                            // centres, so the comparisons below are in whole tiles. A monster in
                            // column 7 and a player in column 4 gives 7 > 4, and the jump faces
                            // left.
                            monsterCol=mapmanager.toCol(monster.getAttackBox().x+(monster.getAttackBox().width>>1));
                            monsterRow=mapmanager.toRow(monster.getAttackBox().y+(monster.getAttackBox().height>>1));
                            pcCol=mapmanager.toCol(player.getAttackBox().x+(player.getAttackBox().width>>1));
                            pcRow=mapmanager.toRow(player.getAttackBox().y+(player.getAttackBox().height>>1));
                            // A draw below 20 aims the jump sideways; otherwise it aims up or
                            // down. When the columns are equal, the else branch faces right, and
                            // when the rows are equal it jumps down.
                            if(rng.nextInt(1,100)<20){
                                if(monsterCol>pcCol){
                                    monster.changeJumpAction(2,false);
                                    monster.setTurned(false);
                                }else{
                                    monster.changeJumpAction(2,false);
                                    monster.setTurned(true);
                                }
                            }else{
                                // A larger monster row means the player is on a higher row, and
                                // the answer is jump 1, the up action; since row + 1 is the cell
                                // below, rows grow downward.
                                if(monsterRow>pcRow){
                                    monster.changeJumpAction(1,false);
                                    monster.setTurned(false);
                                }else{
                                    monster.changeJumpAction(0,false);
                                    monster.setTurned(false);
                                }
                            }
                            // No setState comes before these jumps, so the monster's existing
                            // state and distance stay as they were.
                            findway=true;
                        }else{
                            if((whereCanMove&0X8)!=0&&rng.nextInt(1,100)<10){
                                // Walk distances here are tile counts drawn from rng.nextInt(3,8)
                                // instead of (1,4). A draw of 5 with tileHeight 16 gives 80.
                                monster.setState((byte)8,mapmanager.tileHeight*rng.nextInt(3,8));
                                monster.changeWalkAction(1,false);
                                findway=true;
                            }
                            if((whereCanMove&0X4)!=0&&rng.nextInt(1,100)<10){
                                monster.setState((byte)4,mapmanager.tileWidth*rng.nextInt(3,8));
                                monster.changeWalkAction(2,false);
                                monster.setTurned(false);
                                findway=true;
                            }
                            if((whereCanMove&0X2)!=0&&rng.nextInt(1,100)<10){
                                monster.setState((byte)2,mapmanager.tileHeight*rng.nextInt(3,8));
                                monster.changeWalkAction(0,false);
                                findway=true;
                            }
                            if((whereCanMove&0X1)!=0&&rng.nextInt(1,100)<10){
                                monster.setState((byte)6,mapmanager.tileWidth*rng.nextInt(3,8));
                                monster.changeWalkAction(2,false);
                                monster.setTurned(true);
                                findway=true;
                            }
                        }
                    }
                }else{
                    // The boxed-in fallback keeps the shorter (1,4) distances used by the other
                    // modes.
                    if(rng.nextInt(1,100)<5){
                        monster.setState((byte)8,mapmanager.tileHeight*rng.nextInt(1,4));
                        monster.changeWalkAction(1,false);
                    }else if(rng.nextInt(1,100)<5){
                        monster.setState((byte)4,mapmanager.tileWidth*rng.nextInt(1,4));
                        monster.changeWalkAction(2,false);
                        monster.setTurned(false);
                    }else if(rng.nextInt(1,100)<5){
                        monster.setState((byte)2,mapmanager.tileHeight*rng.nextInt(1,4));
                        monster.changeWalkAction(0,false);
                    }else if(rng.nextInt(1,100)<5){
                        monster.setState((byte)6,mapmanager.tileWidth*rng.nextInt(1,4));
                        monster.changeWalkAction(2,false);
                        monster.setTurned(true);
                   }
                }
            break;

            // random walk, or a jump action in a random direction
            case 10:
                whereCanMove=mapmanager.wallMask(monster.getAttackBox().x+(monster.getAttackBox().width>>1),
                monster.getAttackBox().y+(monster.getAttackBox().height>>1));
                if(whereCanMove!=0){
                    while(!findway){
                        // A draw below 20 chooses an untargeted jump. Right, left and down each
                        // need a fresh draw below 20, and up is taken when all three miss. Every
                        // jump branch sets findway, so once this first draw passes, the loop ends
                        // on that pass without looking at the mask.
                        if(rng.nextInt(1,100)<20){
                            if(rng.nextInt(1,100)<20){
                                monster.changeJumpAction(2,false);
                                monster.setTurned(true);
                                findway=true;
                            }else if(rng.nextInt(1,100)<20){
                                monster.changeJumpAction(2,false);
                                monster.setTurned(false);
                                findway=true;
                            }else if(rng.nextInt(1,100)<20){
                                monster.changeJumpAction(0,false);
                                monster.setTurned(false);
                                findway=true;
                            }else{
                                monster.changeJumpAction(1,false);
                                monster.setTurned(false);
                                findway=true;
                            }
                        }else{
                            if((whereCanMove&0X8)!=0&&rng.nextInt(1,100)<10){
                                monster.setState((byte)8,mapmanager.tileHeight*rng.nextInt(1,4));
                                monster.changeWalkAction(1,false);
                                findway=true;
                            }
                            if((whereCanMove&0X4)!=0&&rng.nextInt(1,100)<10){
                                monster.setState((byte)4,mapmanager.tileWidth*rng.nextInt(1,4));
                                monster.changeWalkAction(2,false);
                                monster.setTurned(false);
                                findway=true;
                            }
                            if((whereCanMove&0X2)!=0&&rng.nextInt(1,100)<10){
                                monster.setState((byte)2,mapmanager.tileHeight*rng.nextInt(1,4));
                                monster.changeWalkAction(0,false);
                                findway=true;
                            }
                            if((whereCanMove&0X1)!=0&&rng.nextInt(1,100)<10){
                                monster.setState((byte)6,mapmanager.tileWidth*rng.nextInt(1,4));
                                monster.changeWalkAction(2,false);
                                monster.setTurned(true);
                                findway=true;
                            }
                        }
                    }
                }else{
                    // Mode 10's fallback never jumps, even though the loop above can jump without
                    // checking walls.
                    if(rng.nextInt(1,100)<5){
                        monster.setState((byte)8,mapmanager.tileHeight*rng.nextInt(1,4));
                        monster.changeWalkAction(1,false);
                    }else if(rng.nextInt(1,100)<5){
                        monster.setState((byte)4,mapmanager.tileWidth*rng.nextInt(1,4));
                        monster.changeWalkAction(2,false);
                        monster.setTurned(false);
                    }else if(rng.nextInt(1,100)<5){
                        monster.setState((byte)2,mapmanager.tileHeight*rng.nextInt(1,4));
                        monster.changeWalkAction(0,false);
                    }else if(rng.nextInt(1,100)<5){
                        monster.setState((byte)6,mapmanager.tileWidth*rng.nextInt(1,4));
                        monster.changeWalkAction(2,false);
                        monster.setTurned(true);
                   }
                }
            break;

            // swaps between two sprite sheets depending on exp, then walks
            case 11:
            whereCanMove=mapmanager.wallMask(monster.getAttackBox().x+(monster.getAttackBox().width>>1),
            monster.getAttackBox().y+(monster.getAttackBox().height>>1));
            // The swap is tied to exp and guarded by monster.name. It runs only when the name
            // differs from the target and sets the name first, so a later call with the same exp
            // leaves the sheets in place. exp values other than 0 and 2 do no swap.
            if(monster.exp==2){
                if(!monster.name.equals("man_202")){
                    monster.name="man_202";
                    // These three assignments trade sprite and auxSprite through the sheet field.
                    // Afterwards auxSprite holds the sheet that was showing, ready for the reverse
                    // trade when exp changes again.
                    sheet=monster.sprite;
                    monster.sprite=monster.auxSprite;
                    monster.auxSprite=sheet;
                }
            }else if(monster.exp==0){
                if(!monster.name.equals("man_203")){
                    monster.name="man_203";
                    sheet=monster.sprite;
                    // auxSprite is loaded on demand only on the exp 0 path, the first time it is
                    // null. Later trades reuse the two sheets already held.
                    if(monster.auxSprite==null){
                        // SpriteSheet.load gives null when no resource of that name exists.
                        monster.auxSprite=SpriteSheet.load("man_203","/newsprite/");
                    }
                    monster.sprite=monster.auxSprite;
                    monster.auxSprite=sheet;
                }
            }
            // Clearing sheet drops the brain's own reference to the outgoing sprite, which stays
            // reachable through monster.auxSprite.
            if(sheet!=null)
                sheet=null;
            if(whereCanMove!=0){
                while(!findway){
                    if((whereCanMove&0X8)!=0&&rng.nextInt(1,100)<10){
                        monster.setState((byte)8,mapmanager.tileHeight*rng.nextInt(1,4));
                        // A powered walk needs attackGroup below 3 and a draw under a threshold
                        // that falls by 5 for each point of exp. Up uses 20 - exp * 5 and the
                        // other sides 14 - exp * 5: exp 0 gives 20 and 14, exp 2 gives 10 and 4,
                        // and exp 3 gives 5 and -1. Because of the short-circuit, no draw is made
                        // when the group is 3 or more.
                        if(monster.attackGroup<3&&rng.nextInt(1,100)<(20-(monster.exp*5)))
                            monster.changeWalkAction(4,false);
                        else
                            monster.changeWalkAction(1,false);
                        findway=true;
                    }
                    if((whereCanMove&0X4)!=0&&rng.nextInt(1,100)<10){
                        monster.setState((byte)4,mapmanager.tileWidth*rng.nextInt(1,4));
                        // At every exp value, the side threshold is 6 below the up threshold, so
                        // powered walks are picked less readily for left, down and right than for
                        // up.
                        if(monster.attackGroup<3&&rng.nextInt(1,100)<(14-(monster.exp*5)))
                            monster.changeWalkAction(5,false);
                        else
                            monster.changeWalkAction(2,false);
                        monster.setTurned(false);
                        findway=true;
                    }
                    if((whereCanMove&0X2)!=0&&rng.nextInt(1,100)<10){
                        monster.setState((byte)2,mapmanager.tileHeight*rng.nextInt(1,4));
                        if(monster.attackGroup<3&&rng.nextInt(1,100)<(14-(monster.exp*5)))
                            monster.changeWalkAction(3,false);
                        else
                            monster.changeWalkAction(0,false);
                        findway=true;
                    }
                    if((whereCanMove&0X1)!=0&&rng.nextInt(1,100)<10){
                        monster.setState((byte)6,mapmanager.tileWidth*rng.nextInt(1,4));
                        if(monster.attackGroup<3&&rng.nextInt(1,100)<(14-(monster.exp*5)))
                            monster.changeWalkAction(5,false);
                        else
                            monster.changeWalkAction(2,false);
                        monster.setTurned(true);
                        findway=true;
                    }
                }
            }else{
                // The fallback uses plain walks only, whichever sprite sheet the swap above left
                // in place.
                if(rng.nextInt(1,100)<5){
                    monster.setState((byte)8,mapmanager.tileHeight*rng.nextInt(1,4));
                    monster.changeWalkAction(1,false);
                }else if(rng.nextInt(1,100)<5){
                    monster.setState((byte)4,mapmanager.tileWidth*rng.nextInt(1,4));
                    monster.changeWalkAction(2,false);
                    monster.setTurned(false);
                }else if(rng.nextInt(1,100)<5){
                    monster.setState((byte)2,mapmanager.tileHeight*rng.nextInt(1,4));
                    monster.changeWalkAction(0,false);
                }else if(rng.nextInt(1,100)<5){
                    monster.setState((byte)6,mapmanager.tileWidth*rng.nextInt(1,4));
                    monster.changeWalkAction(2,false);
                    monster.setTurned(true);
                }
            }
            break;

            default:
                break;

        }
    }

}
