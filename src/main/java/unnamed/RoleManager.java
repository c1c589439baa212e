/*
 * Runs each tick of the playfield's actors. It builds players, enemies, guards, items and effects
 * from cached templates, then advances and moves them, runs the events carried by their current
 * animation frames, resolves hits between them, and retires finished ones to pools or drops them
 * from their lists. update first tests hits against the depth-sorted lists built on the previous
 * call, then clears those lists and refills them in y order as each role, effect and item is
 * advanced. Events attached to frames place and kick bombs, spread blasts over the board's overlay
 * grid, teleport roles and spawn enemies, guards and skills. itemGrid and effectGrid mirror the
 * overlay grid cell for cell and are rebuilt from the item and effect lists before use. setBoard
 * must run before update or any blast because it sizes those grids, and player must be set, since
 * update and bomb placement read it.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class RoleManager {

	/**
	 * Picks actions for enemies and guards whose aiMode is positive once their frameTick has run
	 * down; it is given the main player and the current itemGrid.
	 */
	private MonsterBrain actionHandler;

	/**
	 * Gates the action changes carried by ByteTriple frame events: they apply only while this is
	 * 0, and each such event sets it back to 0.
	 */
	public byte phase = 0;
	/**
	 * Cleared at the start of update and set when an item's hit mask meets a touching role's exp;
	 * update returns it.
	 */
	private boolean hasChanged = false;
	/**
	 * Set by cleanup: 2 once no enemies and no guards remain, 3 when a player runs out of lives.
	 * Nothing in this class sets it back.
	 */
	public byte stage = 0;
	/**
	 * The main player. update plays the transition over it, enemies and guards aim at it,
	 * moveSprite writes its transition fields, and bomb placement checks its invincible flag.
	 */
	public Role player;
	/**
	 * Advanced first in each update. Membership also decides that cleanup takes a life from a
	 * finished role instead of removing it.
	 */
	public Vector players;
	/**
	 * Set by addEnemy to the role just built, or to null when building failed, so callers can
	 * place it; cleanup clears it whenever it removes any enemy.
	 */
	public Role lastEnemy;
	/**
	 * Finished enemies are removed by cleanup; once this and guards are both empty, stage becomes
	 * 2.
	 */
	private Vector enemies;
	public Role lastGuard;
	/**
	 * Handled like enemies, except that EnemyRecord caps enemies at five while GuardRecord adds
	 * guards without a limit.
	 */
	public Vector guards;
	/**
	 * Every role advanced in the current update, ordered by attackBox.y through insertSprite. The
	 * hit tests at the start of the next update read it before it is cleared.
	 */
	public Vector sortedSprites;
	/**
	 * Shared template cache for roles, items, effects and actors, matched by name. A hit sets that
	 * entry's useCount to 0 and adds one to each entry scanned before it; a miss adds one to every
	 * entry and appends a new entry.
	 */
	private Vector resourceCache;
	/**
	 * Items of the current update ordered by bounds.y; item contact tests in the next update read
	 * it.
	 */
	public Vector sortedItems;
	/**
	 * Live items; rebuildItemGrid indexes them by cell and cleanup drops those marked dead.
	 */
	private Vector items;
	/**
	 * Live effects; cleanup moves finished ones back to effectPool.
	 */
	private Vector effectList;
	/**
	 * Effects of the current update ordered by position.y; the effect hit tests in the next update
	 * read it.
	 */
	public Vector sortedEffects;
	/**
	 * Reusable Effect objects. obtainEffect takes from the front and cleanup appends at the end,
	 * so the oldest returned effect is reused first.
	 */
	private Vector effectPool;
	/**
	 * One item per overlay cell, indexed [row][column] by the item's velY and velX; when two items
	 * share a cell the later one in items wins.
	 */
	public Item[][] itemGrid;
	/**
	 * Effects named eff01_s, by cell. spreadExplosion rebuilds it so an arm can tell that it is
	 * crossing an earlier blast.
	 */
	private Effect[][] effectGrid;
	private MapManager board;
	/**
	 * Makes rebuildItemGrid run at most once per update: the first rebuild sets it and the end of
	 * update clears it.
	 */
	private boolean updating = false;
	/**
	 * Animation played over the player while animSpeed is 1 or 2; it is built on first need and
	 * then reused.
	 */
	public EffectObject transition;

	/**
	 * Fills the pool with 110 copies of the eff01 effect template. The first loadEffectRes call
	 * loads the template into resourceCache and the later calls find it there.
	 */
	public RoleManager() {
		new Random();
		new Launcher();
		actionHandler = new MonsterBrain();
		players = new Vector();
		enemies = new Vector();
		guards = new Vector();
		new Vector();
		sortedSprites = new Vector();
		resourceCache = new Vector();
		sortedItems = new Vector();
		items = new Vector();
		effectList = new Vector();
		sortedEffects = new Vector();
		effectPool = new Vector();
		for (int j = 0; j < 110; j++) {
			effectPool.addElement(new Effect(loadEffectRes("eff01")));
		}
	}

	/**
	 * Sizes itemGrid and effectGrid to the board's overlay grid, taking rows from overlayTiles and
	 * columns from its first row, and drops any earlier grid contents. It must run before update
	 * or any blast, and again whenever the board changes.
	 */
	public final void setBoard(MapManager board) {
		this.board = board;
		effectGrid = new Effect[this.board.overlayTiles.length][this.board.overlayTiles[0].length];
		itemGrid = new Item[this.board.overlayTiles.length][this.board.overlayTiles[0].length];
	}

	/**
	 * Returns the shared template actor for a name, building and caching it on first request. For
	 * every listed name it builds the same class that createRole wraps, so each copy constructor
	 * there gets a template of its own type.
	 */
	private Actor getRole(String roleName) {
		for (int j = 0; j < resourceCache.size(); j++) {
			CacheEntry cache = (CacheEntry) resourceCache.elementAt(j);
			if (cache.matches(roleName)) {
				cache.useCount = 0;
				return (Actor) cache.resource;
			}
			cache.useCount++;
		}
		CacheEntry cache = new CacheEntry(roleName);
		if (roleName.equals("Waterproof")) {
			cache.resource = new ItemActor();
		} else if (roleName.equals("Glove")) {
			cache.resource = new Glove();
		} else if (roleName.equals("Speedup")) {
			cache.resource = new Speedup();
		} else if (roleName.equals("Slowdown")) {
			cache.resource = new Slowdown();
		} else if (roleName.equals("Powerup")) {
			cache.resource = new Powerup();
		} else if (roleName.equals("Powerdown")) {
			cache.resource = new Powerdown();
		} else if (roleName.equals("IncBomb")) {
			cache.resource = new IncBomb();
		} else if (roleName.equals("DecBomb")) {
			cache.resource = new DecBomb();
		} else if (roleName.equals("OneUp")) {
			cache.resource = new OneUp();
		} else if (roleName.equals("GetHurt")) {
			cache.resource = new WaterproofState();
		} else if (roleName.equals("Trans")) {
			cache.resource = new Door();
		} else if (roleName.equals("Bear")) {
			cache.resource = new Bear();
		} else if (roleName.equals("PowerBomb")) {
			cache.resource = new HurtState();
		}
		resourceCache.addElement(cache);
		return (Actor) cache.resource;
	}

	/**
	 * Builds a new actor for a name by passing the cached template to the matching class's copy
	 * constructor. It returns null for a name outside the list, or when construction throws, in
	 * which case the exception is only printed.
	 */
	private Actor createRole(String roleName) {
		Actor role = null;
		try {
			if (roleName.equals("Waterproof")) {
				role = new ItemActor(getRole(roleName));
			} else if (roleName.equals("Glove")) {
				role = new Glove(getRole(roleName));
			} else if (roleName.equals("Speedup")) {
				role = new Speedup(getRole(roleName));
			} else if (roleName.equals("Slowdown")) {
				role = new Slowdown(getRole(roleName));
			} else if (roleName.equals("Powerup")) {
				role = new Powerup(getRole(roleName));
			} else if (roleName.equals("Powerdown")) {
				role = new Powerdown(getRole(roleName));
			} else if (roleName.equals("IncBomb")) {
				role = new IncBomb(getRole(roleName));
			} else if (roleName.equals("DecBomb")) {
				role = new DecBomb(getRole(roleName));
			} else if (roleName.equals("OneUp")) {
				role = new OneUp(getRole(roleName));
			} else if (roleName.equals("GetHurt")) {
				role = new WaterproofState(getRole(roleName));
			} else if (roleName.equals("Trans")) {
				role = new Door(getRole(roleName));
			} else if (roleName.equals("Bear")) {
				role = new Bear(getRole(roleName));
			} else if (roleName.equals("PowerBomb")) {
				role = new HurtState(getRole(roleName));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return role;
	}

	/**
	 * Cached lookup for item templates; a miss loads the template from /file/ plus the name.
	 * Because the cache is shared and the result is cast to Item, a name must not also be used for
	 * a role, effect or actor.
	 */
	private Item loadItemRes(String itemName) {
		for (int j = 0; j < resourceCache.size(); j++) {
			CacheEntry cache = (CacheEntry) resourceCache.elementAt(j);
			if (cache.matches(itemName)) {
				cache.useCount = 0;
				return (Item) cache.resource;
			}
			cache.useCount++;
		}
		CacheEntry cache = new CacheEntry(itemName);
		Item itemRes = new Item("/file/" + itemName);
		cache.resource = itemRes;
		resourceCache.addElement(cache);
		return (Item) cache.resource;
	}

	/**
	 * Copies the item template, attaches a fresh actor built from its animName when that is set
	 * and not empty, and adds the copy to items. If an exception is thrown, whatever was built so
	 * far is returned, possibly null.
	 */
	private Item createItemSprite(String itemName) {
		Item sprite = null;
		try {
			sprite = new Item(loadItemRes(itemName));
			if (sprite.animName != null && !sprite.animName.equals("")) {
				sprite.action = createRole(sprite.animName);
			}
			items.addElement(sprite);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sprite;
	}

	/**
	 * Cached lookup for effect templates loaded from /file/ plus the name; the same shared-cache
	 * rule on distinct names holds as for items.
	 */
	private Effect loadEffectRes(String effectName) {
		for (int j = 0; j < resourceCache.size(); j++) {
			CacheEntry cache = (CacheEntry) resourceCache.elementAt(j);
			if (cache.matches(effectName)) {
				cache.useCount = 0;
				return (Effect) cache.resource;
			}
			cache.useCount++;
		}
		CacheEntry cache = new CacheEntry(effectName);
		Effect effectRes = new Effect("/file/" + effectName);
		cache.resource = effectRes;
		resourceCache.addElement(cache);
		return (Effect) cache.resource;
	}

	/**
	 * Reached only when the pool is empty. It builds a fresh effect from the cached template, or
	 * returns null if that throws.
	 */
	private Effect createEffect(String effectName) {
		Effect effect = null;
		try {
			effect = new Effect(loadEffectRes(effectName));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return effect;
	}

	/**
	 * Cached lookup for role templates, loaded with the /newsprite/ folder and a descriptor path
	 * of /file/ plus the name.
	 */
	public final Role loadSprite(String spriteName) {
		for (int j = 0; j < resourceCache.size(); j++) {
			CacheEntry cache = (CacheEntry) resourceCache.elementAt(j);
			if (cache.matches(spriteName)) {
				cache.useCount = 0;
				return (Role) cache.resource;
			}
			cache.useCount++;
		}
		CacheEntry cache = new CacheEntry(spriteName);
		Role spriteRes = new Role("/newsprite/", "/file/" + spriteName);
		cache.resource = spriteRes;
		resourceCache.addElement(cache);
		return (Role) cache.resource;
	}

	/**
	 * Copies the role template, calls incComboMax comboCap times on the copy, and appends it to
	 * enemies. lastEnemy is updated even when building fails, and then it holds null.
	 */
	public final void addEnemy(String enemyName) {
		Role enemyRole = null;
		try {
			enemyRole = new Role(loadSprite(enemyName));
			for (int v = 0; v < enemyRole.comboCap; v++) {
				enemyRole.incComboMax();
			}
			enemies.addElement(enemyRole);
		} catch (Exception e) {
			e.printStackTrace();
		}
		lastEnemy = enemyRole;
	}

	/**
	 * Same steps as addEnemy, for guards; guards are advanced after enemies in update.
	 */
	public final void addGuard(String guardName) {
		Role guardRole = null;
		try {
			guardRole = new Role(loadSprite(guardName));
			for (int v = 0; v < guardRole.comboCap; v++) {
				guardRole.incComboMax();
			}
			guards.addElement(guardRole);
		} catch (Exception e) {
			e.printStackTrace();
		}
		lastGuard = guardRole;
	}

	/**
	 * Clears the grid and then places each live item at [velY][velX]. Once updating is set the
	 * call does nothing, so within one update the grid keeps the state of its first rebuild, and
	 * items spawned or moved later in that update appear only after the next update begins.
	 */
	public final void rebuildItemGrid() {
		if (!updating) {
			updating = true;
			for (int i = 0; i < itemGrid.length; i++) {
				for (int j = 0; j < itemGrid[0].length; j++) {
					itemGrid[i][j] = null;
				}
			}
			for (int i = 0; i < items.size(); i++) {
				Item item = (Item) items.elementAt(i);
				itemGrid[item.velY][item.velX] = item;
			}
		}
	}

	/**
	 * Adds the role's attackRange to the delayTicks of every item that role owns. It runs when the
	 * role places another bomb, so each of its waiting bombs is pushed back by the same amount.
	 */
	private void applySpeed(Role player) {
		for (int i = 0; i < items.size(); i++) {
			Item item = (Item) items.elementAt(i);
			if (item.owner == player) {
				int hold = player.attackRange;
				item.delayTicks += (short) hold;
			}
		}
	}

	/**
	 * Sends a blast from cell (x, y) up to radius - 1 cells in each of the four directions, so
	 * radius 3 reaches two cells each way. hr lets an arm go on past items and breaking soft
	 * blocks. kind only picks the effect template in spawnEffect. With a negative x or y, only
	 * effectGrid is rebuilt.
	 */
	private void spreadExplosion(int x, int y, int radius, boolean hr, boolean kind) {
		// Each arm flag starts at 1 and, once set to 0, stays 0 for the rest of the blast: every
		// branch that could set it to 1 again is reached only while it is already non-zero.
		int north = 1;
		int south = 1;
		int west = 1;
		int east = 1;
		// ptX and ptY record the farthest cells reached west and north; endX and endY record the
		// farthest east and south. Together they size the centre effects, so a blast at column 5
		// that reaches columns 3 to 7 ends with ptX 3 and endX 7.
		int ptX = -1;
		int ptY = -1;
		short endX = (short) x;
		short endY = (short) y;
		// effectGrid is rebuilt before any new piece spawns, so the pieces this blast adds never
		// count as crossings for its own arms.
		for (int i = 0; i < effectGrid.length; i++) {
			for (int j = 0; j < effectGrid[0].length; j++)
				effectGrid[i][j] = null;
		}
		for (int i = 0; i < effectList.size(); i++) {
			Effect eff = (Effect) effectList.elementAt(i);
			if (eff.name.equals("eff01_s")) {
				effectGrid[eff.cellY][eff.cellX] = eff;
			}
		}
		// Only the lower bound is tested here, so non-negative x and y must already lie inside
		// overlayTiles.
		if (x >= 0 && y >= 0) {
			// Step i handles the i-th cell in all four directions at once, so the arms grow in
			// step. Each direction has its own bounds check, and a side past the board edge is
			// simply skipped for that step.
			for (int i = 1; i < radius; i++) {
				if (y - i >= 0) {
					if (north != 0 && board.overlayTiles[y - i][x] != null) {
						// An invisible overlay (the placeholder under a bomb) is destroyed. The arm
						// stops there only when a bomb sat under it and hr is false. Without an
						// item the arm goes on, and no piece is drawn on the destroyed cell.
						if (!board.overlayTiles[y - i][x].visible) {
							board.overlayTiles[y - i][x] = null;
							if (itemGrid[y - i][x] != null) {
								itemGrid[y - i][x].tickStun();

								if (hr) {
									north = 1;
								} else {
									north = 0;
								}
							}
						} else if (board.overlayTiles[y - i][x].expireTimer()) {

							// A soft block whose timer runs out starts its break animation; only hr
							// lets the arm go on past it. Any other visible overlay stops the arm.
							if (hr) {
								north = 1;
							} else {
								north = 0;
							}
						} else {
							north = 0;
						}
					} else if (north != 0 && itemGrid[y - i][x] != null) {
						// An item standing on a free cell is hit through tickStun and, like a bomb
						// under a placeholder, stops the arm unless hr is set.
						itemGrid[y - i][x].tickStun();

						if (hr) {
							north = 1;
						} else {
							north = 0;
						}
					} else if (north != 0 && effectGrid[y - i][x] != null) {

						// A cell already covered by an eff01_s effect gets a kind-5 piece. ptY is
						// not moved there, so the centre effects do not stretch over a crossing.
						Effect efect = spawnEffect(x, y - i, 5, hr, kind);
						efect.timer = 0;
					} else if (north != 0 && i == radius - 1) {

						// The last reachable cell gets the end piece, kind 0 for north, while
						// nearer cells get the kind-2 middle piece; both move ptY to that row.
						Effect efect = spawnEffect(x, y - i, 0, hr, kind);
						efect.timer = 0;
						ptY = y - i;
					} else if (north != 0) {

						Effect efect = spawnEffect(x, y - i, 2, hr, kind);
						efect.timer = 0;
						ptY = y - i;
					}
				}
				// South mirrors north, with end kind 1 and endY in place of ptY; its bound is the
				// last overlay row.
				if (y + i <= board.overlayTiles.length - 1) {
					if (south != 0 && board.overlayTiles[y + i][x] != null) {
						if (!board.overlayTiles[y + i][x].visible) {
							board.overlayTiles[y + i][x] = null;
							if (itemGrid[y + i][x] != null) {
								itemGrid[y + i][x].tickStun();

								if (hr) {
									south = 1;
								} else {
									south = 0;
								}
							}
						} else if (board.overlayTiles[y + i][x].expireTimer()) {

							if (hr) {
								south = 1;
							} else {
								south = 0;
							}
						} else {
							south = 0;
						}
					} else if (south != 0 && itemGrid[y + i][x] != null) {
						itemGrid[y + i][x].tickStun();

						if (hr) {
							south = 1;
						} else {
							south = 0;
						}
					} else if (south != 0 && effectGrid[y + i][x] != null) {

						Effect efect = spawnEffect(x, y + i, 5, hr, kind);
						efect.timer = 0;
					} else if (south != 0 && i == radius - 1) {

						Effect efect = spawnEffect(x, y + i, 1, hr, kind);
						efect.timer = 0;
						endY = (short) (y + i);
					} else if (south != 0) {

						Effect efect = spawnEffect(x, y + i, 2, hr, kind);
						efect.timer = 0;
						endY = (short) (y + i);
					}
				}
				// West uses end kind 3 and middle kind 4 and moves ptX.
				if (x - i >= 0) {
					if (west != 0 && board.overlayTiles[y][x - i] != null) {
						if (!board.overlayTiles[y][x - i].visible) {
							board.overlayTiles[y][x - i] = null;
							if (itemGrid[y][x - i] != null) {
								itemGrid[y][x - i].tickStun();

								if (hr) {
									west = 1;
								} else {
									west = 0;
								}
							}
						} else if (board.overlayTiles[y][x - i].expireTimer()) {

							if (hr) {
								west = 1;
							} else {
								west = 0;
							}
						} else {
							west = 0;
						}
					} else if (west != 0 && itemGrid[y][x - i] != null) {
						itemGrid[y][x - i].tickStun();

						if (hr) {
							west = 1;
						} else {
							west = 0;
						}
					} else if (west != 0 && effectGrid[y][x - i] != null) {

						Effect efect = spawnEffect(x - i, y, 5, hr, kind);
						efect.timer = 0;
					} else if (west != 0 && i == radius - 1) {

						Effect efect = spawnEffect(x - i, y, 3, hr, kind);
						efect.timer = 0;
						ptX = x - i;
					} else if (west != 0) {

						Effect efect = spawnEffect(x - i, y, 4, hr, kind);
						efect.timer = 0;
						ptX = x - i;
					}
				}
				// East uses the same kinds as west, flips its end piece with setTurned(true), and
				// moves endX; its bound is the last overlay column.
				if (x + i <= board.overlayTiles[0].length - 1) {
					if (east != 0 && board.overlayTiles[y][x + i] != null) {
						if (!board.overlayTiles[y][x + i].visible) {
							board.overlayTiles[y][x + i] = null;
							if (itemGrid[y][x + i] != null) {
								itemGrid[y][x + i].tickStun();

								if (hr) {
									east = 1;
								} else {
									east = 0;
								}
							}
						} else if (board.overlayTiles[y][x + i].expireTimer()) {

							if (hr) {
								east = 1;
							} else {
								east = 0;
							}
						} else {
							east = 0;
						}
					} else if (east != 0 && itemGrid[y][x + i] != null) {
						itemGrid[y][x + i].tickStun();

						if (hr) {
							east = 1;
						} else {
							east = 0;
						}
					} else if (east != 0 && effectGrid[y][x + i] != null) {

						Effect efect = spawnEffect(x + i, y, 5, hr, kind);
						efect.timer = 0;
					} else if (east != 0 && i == radius - 1) {

						Effect efect = spawnEffect(x + i, y, 3, hr, kind);
						efect.timer = 0;
						efect.setTurned(true);
						endX = (short) (x + i);
					} else if (east != 0) {

						Effect efect = spawnEffect(x + i, y, 4, hr, kind);
						efect.timer = 0;
						endX = (short) (x + i);
					}
				}
			}
			// When no piece was drawn west or north, ptX and ptY fall back to the centre cell, as
			// endX and endY start there for east and south.
			if (ptX == -1) {
				ptX = x;
			}
			if (ptY == -1) {
				ptY = y;
			}
			// The placeholder under the centre is cleared only after all arms have run, so the
			// centre cell becomes free.
			if (board.overlayTiles[y][x] != null && !board.overlayTiles[y][x].visible) {
				board.overlayTiles[y][x] = null;
			}
			// the centre effects carry the horizontal and vertical extent of the blast
			Effect efect = spawnEffect(x, y, 5, hr, kind);
			// The first centre effect spans the row. With tileWidth 16, x 5, ptX 3 and endX 7,
			// offset.x is -(16 * 2) plus half the effect's width, and offset.width is 16 * 7 - 16
			// * 3 = 64. The second effect spans the column the same way, from ptY to endY, and has
			// turned cleared.
			efect.offset.x = (short) (-(short) (board.tileWidth * (x - ptX)) + (efect.position.width >> 1));
			efect.offset.width = (short) ((short) (board.tileWidth * endX) - (short) (board.tileWidth * ptX));
			efect = spawnEffect(x, y, 5, hr, kind);
			efect.offset.y = (short) (-(short) (board.tileHeight * (y - ptY)) + (efect.position.height >> 1));
			efect.offset.height = (short) ((short) (board.tileHeight * endY) - (short) (board.tileHeight * ptY));
			efect.turned = false;
		}
	}

	/**
	 * Takes a pooled effect for the template the flags choose: big wins over alt, and neither
	 * gives eff03. It puts the effect at the cell's top-left pixel, sets its kind and adds it to
	 * effectList. Arm pieces then get timer cleared, so they hit nothing until a HitMaskRecord
	 * sets it, while the centre pieces keep the template's value.
	 */
	private Effect spawnEffect(int x, int y, int manner, boolean big, boolean alt) {
		Effect efect = null;
		if (big) {
			efect = obtainEffect("eff02");
		} else if (alt) {
			efect = obtainEffect("eff01");
		} else {
			efect = obtainEffect("eff03");
		}
		efect.position.setX((short) (board.tileWidth * x));
		efect.position.setY((short) (board.tileHeight * y));
		efect.setKind(manner);
		effectList.addElement(efect);
		return efect;
	}

	/**
	 * Reuses the oldest pooled effect by copying the named template's fields onto it, so no
	 * allocation is needed; a new effect is built only when the pool is empty. position and offset
	 * are cleared before the copy, and the effect restarts on action 0 with turned true and
	 * finished and removed false.
	 */
	private Effect obtainEffect(String effectName) {
		Effect effect = null;
		if (effectPool.size() > 0) {
			effect = (Effect) effectPool.elementAt(0);
			effectPool.removeElementAt(0);
		}
		if (effect == null) {
			effect = createEffect(effectName);
		} else {
			Effect r = loadEffectRes(effectName);
			try {
				effect.reset();

				effect.name = r.name;
				effect.sprite = r.sprite;
				effect.baseKind = r.baseKind;

				effect.position.clear();
				effect.position.width = r.position.width;
				effect.position.height = r.position.height;

				effect.offset.clear();
				effect.offset.x = r.offset.x;
				effect.offset.y = r.offset.y;
				effect.offset.width = r.offset.width;
				effect.offset.height = r.offset.height;
				effect.timer = r.timer;
				effect.owner = r.owner;
				effect.targetMask = r.targetMask;
				effect.offsetX = r.offsetX;
				effect.offsetY = r.offsetY;
				effect.owner = r.owner;
				effect.targetMask = r.targetMask;

				effect.removed = false;
				effect.turned = true;

				effect.finished = false;

				effect.seqA = r.seqA;
				effect.seqB = r.seqB;
				effect.seqC = r.seqC;
				effect.seqD = r.seqD;
				effect.setAction((byte) 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return effect;
	}

	/**
	 * Creates an item at a cell. Its pixel position is the cell's top-left corner plus one, so
	 * tileWidth 16 and column 3 give setX 49. velX and velY hold the cell column and row, which
	 * are the indices rebuildItemGrid uses.
	 */
	public final Item spawnItem(int x, int y, String name) {
		System.out.println("@ RoleManager > gen Item > " + name);
		Item item = null;
		item = createItemSprite(name);
		int itX = (short) (board.tileWidth * x) + 1;
		int itY = (short) (board.tileHeight * y) + 1;
		item.setX(itX);
		item.setY(itY);
		item.velX = (short) x;
		item.velY = (short) y;
		// locked is passed later as hr to spreadExplosion, so "item14" blasts go on past items and
		// breaking soft blocks.
		if (name.equals("item14")) {
			item.locked = true;
		} else {
			item.locked = false;
		}
		return item;
	}

	/**
	 * Only kind 1 items are taken back; these are the bombs placed through ItemRecord events. The
	 * owner gets its bomb back. The item leaves items and sortedItems but stays in itemGrid until
	 * the grid is next rebuilt.
	 */
	private boolean removeItemAt(int x, int y) {
		// Within an update this rebuild is skipped once updating is set, so the lookup sees the
		// grid as of that update's first rebuild.
		rebuildItemGrid();

		// Cells off the board simply return false.
		if (y >= 0 && y < itemGrid.length && x >= 0 && x < itemGrid[0].length) {
			Item item = itemGrid[y][x];
			if (item != null && item.kind == 1) {
				// The owner, not necessarily the role that triggered the pickup, gets its combo
				// back.
				item.owner.incCombo();
				items.removeElement(item);
				sortedItems.removeElement(item);
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs one tick and returns whether any item touched a role. The hit tests come first and use
	 * the sorted lists from the previous call, so a role spawned this tick cannot be hit until the
	 * next one. The lists are then cleared and refilled as players, enemies, guards, effects and
	 * items are advanced in that order, and cleanup runs last.
	 */
	public final boolean update(MapManager level, Graphics g, Random rn, long elapsed) {
		int j;
		Role buddy;
		hasChanged = false;
		// An effect with a non-zero timer hurts each sprite that meets three conditions: its
		// statusA shares a bit with the effect's targetMask, its attackBox overlaps the effect's
		// offset box placed at the effect's position, and its exp shares a bit with timer.
		for (int i = 0; i < sortedEffects.size(); i++) {
			Effect eff = (Effect) sortedEffects.elementAt(i);
			if (eff.timer > 0) {
				for (j = 0; j < sortedSprites.size(); j++) {
					buddy = (Role) sortedSprites.elementAt(j);
					if ((eff.targetMask & buddy.statusA) != 0) {
						Box r1 = eff.offset;
						Box r2 = buddy.attackBox;
						if (Box.overlaps(eff.position.x + r1.x, eff.position.y + r1.y, r1,
								r2.x, r2.y, r2.width, r2.height)) {
							if ((eff.timer & buddy.exp) != 0) {
								buddy.updateLife();
							}
						}
					}
				}
			}
		}
		// For items, facing selects the roles and hitbox is placed at bounds. level must share a
		// bit with the role's exp, and a contact switches the item to walk 0 and sets hasChanged
		// even when the item carries no action.
		for (int i = 0; i < sortedItems.size(); i++) {
			Item item = (Item) sortedItems.elementAt(i);
			if (item.level > 0) {
				for (j = 0; j < sortedSprites.size(); j++) {
					buddy = (Role) sortedSprites.elementAt(j);
					if ((item.facing & buddy.statusA) != 0) {
						Box r1 = item.hitbox;
						Box r2 = buddy.attackBox;
						if (Box.overlaps(item.bounds.x + r1.x, item.bounds.y + r1.y, r1,
								r2.x, r2.y, r2.width, r2.height)) {
							if ((item.level & buddy.exp) != 0) {
								item.setWalk(0);
								// hand the item's effect over to the role that touched it
								if (item.action != null) {
									// An action with priority bit 8 starts on the role at once and
									// is kept as an added skill only while it is not done. Any
									// other action replaces the role's skill, stopping the current
									// one first if it is active. Either way the item is marked
									// dead and cleanup removes it.
									if ((item.action.priority & 8) != 0) {
										item.action.start(buddy);
										if (item.action.isDone()) {
											item.action = null;
										} else {
											buddy.addSkill(item.action);
											item.action = null;
										}
									} else {
										Actor skill = item.action;
										if (buddy.skill != null && buddy.skill.isActive()) {
											buddy.skill.stop(buddy);
										}
										buddy.skill = skill;
										item.action = null;
									}
									item.dead = true;
								}
								hasChanged = true;
							}
						}
					}
				}
			}
		}
		// Only the first player found in sortedSprites is checked, and then the loop breaks. It is
		// hurt by each other living role whose statusB shares a bit with its statusA, whose
		// collisionBox placed at its own attackBox overlaps the player's attackBox, and whose life
		// shares a bit with the player's exp.
		for (int i = 0; i < sortedSprites.size(); i++) {
			Role seed = (Role) sortedSprites.elementAt(i);
			if (players.contains(seed)) {
				for (j = 0; j < sortedSprites.size(); j++) {
					buddy = (Role) sortedSprites.elementAt(j);
					if (buddy.life > 0 && !buddy.equals(seed)
							&& (buddy.statusB & seed.statusA) != 0) {
						Box r1 = buddy.collisionBox;
						Box r2 = seed.attackBox;
						if (Box.overlaps(buddy.attackBox.x + r1.x, buddy.attackBox.y + r1.y, r1,
								r2.x, r2.y, r2.width, r2.height)) {
							if ((buddy.life & seed.exp) != 0) {
								seed.updateLife();
							}
						}
					}
				}
				break;
			}
		}
		// From here the lists hold only what is reinserted below, so entries that cleanup removed
		// from the live lists drop out of them.
		sortedSprites.removeAllElements();
		sortedItems.removeAllElements();
		sortedEffects.removeAllElements();

		// animSpeed 1 or 2 plays a two-sequence transition that follows the player. When sequence
		// 0 reaches its last frame, the player is moved, to a random free cell for 1 or through
		// steerSprite for 2, and sequence 1 starts. When that ends, the player goes back to
		// animSpeed 0 and changeIdleAction(0), visible and not dying, with exp 19. Exceptions are
		// printed and the update goes on.
		try {
			if (player.animSpeed == 1 || player.animSpeed == 2) {
				if (transition == null) {
					if (player.animSpeed == 1) {
						transition = new EffectObject("effects_005");
					} else {
						transition = new EffectObject("effects_009");
					}
				}
				if (!transition.visible) {
					transition.visible = true;
				}
				transition.frame = player.velY;
				transition.dx = player.posX;
				transition.dy = player.posY;
				if (transition.sprite.sequenceIndex == 0) {
					if (transition.sprite.cursor == transition.sprite.frameIndices.length - 1) {
						if (player.animSpeed == 1) {
							int freeNeighbours = 0;
							// empty holds a row and a column as consecutive strings, so cellIndex is
							// kept even and cellIndex and cellIndex + 1 read one cell. A cell
							// qualifies only when it is free and has at least two free neighbours.
							Vector empty = new Vector();
							for (int i = 0; i < board.overlayTiles.length; i++) {
								for (j = 0; j < board.overlayTiles[0].length; j++) {
									if (board.overlayTiles[i][j] == null) {
										if (i > 0 && board.overlayTiles[i - 1][j] == null) {
											freeNeighbours = 1;
										}
										if (i < board.overlayTiles.length - 1
												&& board.overlayTiles[i + 1][j] == null) {
											freeNeighbours += 1;
										}
										if (j > 0 && board.overlayTiles[i][j - 1] == null) {
											freeNeighbours += 1;
										}
										if (j < board.overlayTiles[0].length - 1
												&& board.overlayTiles[i][j + 1] == null) {
											freeNeighbours += 1;
										}
									}
									if (freeNeighbours > 1) {
										empty.addElement(String.valueOf(i));
										empty.addElement(String.valueOf(j));
									}
									freeNeighbours = 0;
								}
							}
							// With 10 strings there are 5 cells, and the pair index is drawn with
							// bounds 0 and 4 before doubling.
							int cellIndex = 2 * new Random().nextInt(0, empty.size() / 2 - 1);
							int coord = Integer.parseInt((String) empty.elementAt(cellIndex));
							// The player is moved, by its attackBox, to the chosen cell's top-left
							// pixel.
							player.setAttackY((short) (board.tileHeight * coord));
							coord = Integer.parseInt((String) empty.elementAt(cellIndex + 1));
							player.setAttackX((short) (board.tileWidth * coord));
						} else {
							// animSpeed 2 comes from moveSprite, which left the blocked direction
							// in animLoop.
							steerSprite(player, level, player.animLoop);
						}
						transition.sprite.setSequence((byte) 1);
						transition.visible = false;
					} else {
						transition.update(elapsed);
					}
				} else if (transition.sprite.sequenceIndex == 1) {
					if (transition.sprite.cursor == transition.sprite.frameIndices.length - 1) {
						player.animSpeed = (byte) 0;
						player.changeIdleAction((byte) 0, true);
						player.exp = 19;
						player.visible = true;
						player.dying = false;
						transition.sprite.setSequence((byte) 0);
						transition.sprite.cursor = 0;
						transition.visible = false;
					} else {
						transition.update(elapsed);
					}
				}
			}
		} catch (Exception exception) {
			System.out.println("TRANS ERRR!!!!!!!!!");
			exception.printStackTrace();
		}

		if (players != null && players.size() > 0) {
			for (j = 0; j < players.size(); j++) {
				Role role = (Role) players.elementAt(j);
				// Each role first advances its animation by elapsed, then runs the events of the
				// frame it landed on, then moves; placeRole and insertSprite use the moved
				// position.
				role.nextFrame(elapsed);
				applySpriteEvents(role, rn);
				// Players also move when either corner tile is a belt, so the tile-driven branch
				// of moveSprite runs even while state is 0.
				if (role.state > 0 || level.tiles[role.height][role.width].belt
						|| level.tiles[role.velY][role.velX].belt) {
					moveSprite(role, level);
				}
				level.placeRole(role);
				insertSprite(role);
			}
		}
		try {
			// The grid is rebuilt before enemies choose actions, so chooseAction sees items at the
			// cells recorded in the previous tick.
			rebuildItemGrid();
			if (enemies != null && enemies.size() > 0) {
				for (j = 0; j < enemies.size(); j++) {
					Role role = (Role) enemies.elementAt(j);
					role.nextFrame(elapsed);
					applySpriteEvents(role, rn);
					// Enemies and guards move only on their own state; belt tiles do not carry
					// them.
					if (role.aiMode > 0 && role.frameTick <= 0) {
						actionHandler.chooseAction(role, player, level, itemGrid);
					}
					if (role.state > 0) {
						moveSprite(role, level);
					}
					level.placeRole(role);
					insertSprite(role);
				}
			}
		} catch (Exception exception) {
			System.out.println("Err @RoleManager >nextFrameRole!!");
			exception.printStackTrace();
		}

		if (guards != null && guards.size() > 0) {
			for (j = 0; j < guards.size(); j++) {
				Role role = (Role) guards.elementAt(j);
				role.nextFrame(elapsed);
				applySpriteEvents(role, rn);
				if (role.aiMode > 0 && role.frameTick <= 0) {
					actionHandler.chooseAction(role, this.player, level, itemGrid);
				}
				if (role.state > 0) {
					moveSprite(role, level);
				}
				level.placeRole(role);
				insertSprite(role);
			}
		}
		if (effectList != null && effectList.size() > 0) {
			for (j = 0; j < effectList.size(); j++) {
				Effect effect = (Effect) effectList.elementAt(j);
				applyEffectEvents(effect);
				// Each effect runs its current frame's events before its frame counter advances.
				// frameTimer is compared before it is incremented, so a frameDuration of 2 shows
				// the frame for 3 ticks, and the index wraps to 0 after the last frame.
				if (effect.frameTimer++ >= effect.frames[effect.frameIndex].frameDuration) {
					effect.frameTimer = 0;
					if (effect.frameIndex++ >= effect.frames.length - 1) {
						effect.frameIndex = 0;
					}
				}
				// cellX and cellY are the indices effectGrid uses in spreadExplosion.
				effect.cellX = (short) (effect.position.x / level.tileWidth);
				effect.cellY = (short) (effect.position.y / level.tileHeight);
				// With both offsets zeroed, the draw position is the pixel position plus the
				// board's scroll offset.
				effect.offsetY = 0;
				effect.offsetX = 0;
				effect.drawX = (short) (effect.position.x + level.offsetX + effect.offsetX);
				effect.drawY = (short) (effect.position.y + level.offsetY + effect.offsetY);
				insertEffect(effect);
			}
		}
		try {
			if (items != null && items.size() > 0) {
				for (j = 0; j < items.size(); j++) {
					Item item = (Item) items.elementAt(j);
					applyItemEvents(item);
					// applyItemEvents reads the frame at hitCount, which still holds the cursor
					// saved on the previous tick; the sprite then advances by a fixed 30 rather
					// than by elapsed.
					item.applyFrame();
					item.sprite.update(30L);
					item.saveFrame();
					item.hitCount = (short) item.sprite.cursor;
					// Placed bombs count delayTicks down by one each tick and switch to walk 1
					// once it reaches 0; placement and applySpeed set the starting value.
					if (item.canMove) {
						item.delayTicks--;
						if (item.delayTicks <= 0) {
							item.setWalk(1);
						}
					}
					if (item.itemName.equals("effects_000") || item.itemName.equals("effects_001") || item.itemName.equals("effects_007")) {
						// The bottom-right cell must be inside the tile grid before its belt flag
						// is read.
						if (item.targetY < level.tiles.length & item.targetX < level.tiles[0].length) {
							// When neither corner tile is a belt, a conveyed item stops and is
							// reset. Otherwise it leaves its overlay cell and takes the direction
							// of the tile. The top-left tile's type 6 or 2 wins over the
							// bottom-right tile's 4 or 8.
							if (!level.tiles[item.velY][item.velX].belt && !level.tiles[item.targetY][item.targetX].belt) {
								if (item.conveyed) {
									item.conveyed = false;
									item.reset();
									level.spawnTile(item.velX, item.velY);
								}
							} else {
								try {
									level.overlayTiles[item.velY][item.velX] = null;
									item.conveyed = true;
									item.maxSpeed = 1;
									item.setSpeed(1);
									if (level.tiles[item.velY][item.velX].dirFlag == 6) {
										item.setAction((byte) 6, level.rows);
									} else if (level.tiles[item.velY][item.velX].dirFlag == 2) {
										item.setAction((byte) 2, level.rows);
									} else if (level.tiles[item.targetY][item.targetX].dirFlag == 4) {
										item.setAction((byte) 4, level.rows);
									} else if (level.tiles[item.targetY][item.targetX].dirFlag == 8) {
										item.setAction((byte) 8, level.rows);
									}
								} catch (Exception exception) {
									System.out.println("Err @RoleManager >pathConeyerMove2" + exception);
								}
							}
						}
					}
					if (item.phase > 0) {
						// phase holds a move direction: 8 up, 4 left, 2 down and 6 right, as for
						// roles. The value from clipMove is the pixel step, and advance receives
						// it even when it is 0.
						byte mov = 0;

						if (item.phase == 8) {
							if ((mov = level.clipMove(8, item.minSpeed, item.bounds)) != 0) {
								item.setY(item.bounds.y - mov);
							}
							item.advance(mov);
						} else if (item.phase == 4) {
							if ((mov = level.clipMove(4, item.minSpeed, item.bounds)) != 0) {
								item.setX(item.bounds.x - mov);
							}
							item.advance(mov);
						} else if (item.phase == 2) {
							if ((mov = level.clipMove(2, item.minSpeed, item.bounds)) != 0) {
								item.setY(item.bounds.y + mov);
							}
							item.advance(mov);
						} else if (item.phase == 6) {
							if ((mov = level.clipMove(6, item.minSpeed, item.bounds)) != 0) {
								item.setX(item.bounds.x + mov);
							}
							item.advance(mov);
						}
					}
					// velX and velY come from the top-left pixel, targetX and targetY from the
					// bottom-right pixel less 2. With tileWidth 16, bounds.x 49 and width 14 give
					// velX 3 and targetX (49 + 14 - 2) / 16 = 3.
					item.velX = (short) (item.bounds.x / level.tileWidth);
					item.velY = (short) (item.bounds.y / level.tileHeight);

					item.targetX = (short) ((item.bounds.x + item.sprite.getWidth() - 2) / level.tileWidth);
					item.targetY = (short) ((item.bounds.y + item.sprite.getHeight() - 2) / level.tileHeight);
					item.posX = (short) (item.bounds.x + level.offsetX + item.drawOffsetX);
					item.posY = (short) (item.bounds.y + level.offsetY + item.drawOffsetY);
					insertItem(item);
				}
			}
		} catch (Exception exception) {
			System.out.println("Err @RoleManger > nextFrameRole > Item !!");
			exception.printStackTrace();
		}
		// updating is cleared last, so the first rebuildItemGrid of the next update rebuilds the
		// grid again.
		cleanup();
		updating = false;
		return hasChanged;
	}

	/**
	 * Removes finished roles, dead items and finished effects, walking each list from the end so a
	 * removal does not shift entries still to be visited. A finished player loses a life instead
	 * of leaving players, while enemies and guards are dropped. The empty check runs last, so
	 * stage 2 replaces a stage 3 set in the same call.
	 */
	private void cleanup() {
		for (int j = sortedSprites.size() - 1; j >= 0; j--) {
			Role role = (Role) sortedSprites.elementAt(j);
			if (role.finished) {
				if (players.contains(role)) {
					role.lives--;
					if (role.lives < 0) {
						role.lives = 0;
					}
					// A player with lives left is revived in place with full HP (hp back to
					// its maximum, maxHp). On the last life, lives is held at 1 and stage
					// becomes 3.
					if (role.lives > 0) {
						role.hp = role.maxHp;
						role.turned = true;
						role.changeSpecialAction((byte) 0, false);
						role.finished = false;
					} else {

						role.lives = 1;
						stage = (byte) 3;
					}
				} else if (enemies.contains(role)) {
					enemies.removeElement(role);
					lastEnemy = null;
				} else if (guards.contains(role)) {
					guards.removeElement(role);
					lastGuard = null;
				}
				// A revived player also leaves sortedSprites here, and it returns on its next
				// insert.
				sortedSprites.removeElement(role);
			}
		}
		for (int j = items.size() - 1; j >= 0; j--) {
			Item item = (Item) items.elementAt(j);
			if (item.dead) {
				items.removeElement(item);
			}
		}
		for (int j = effectList.size() - 1; j >= 0; j--) {
			Effect effect = (Effect) effectList.elementAt(j);
			if (effect.finished) {
				effectList.removeElement(effect);
				// Pooled effects keep their fields until obtainEffect copies a template over them.
				effectPool.addElement(effect);
			}
		}
		if (enemies.size() == 0 && guards.size() == 0) {
			stage = (byte) 2;
		}
	}

	/**
	 * Keeps sortedSprites ordered by attackBox.y ascending. A new role goes before the first one
	 * with equal or greater y, so the latest inserted comes first among equal values, and it is
	 * appended when none is greater. With 10 and 20 present, a new 15 gives 10, 15, 20.
	 */
	private void insertSprite(Role object) {
		if (sortedSprites.size() == 0) {
			sortedSprites.addElement(object);
			return;
		}
		int n = sortedSprites.size();

		for (int i = 0; i < n; i++) {
			Role seed = (Role) sortedSprites.elementAt(i);
			if (object.attackBox.y <= seed.attackBox.y) {
				sortedSprites.insertElementAt(object, i);
				break;
			}
			if (i == sortedSprites.size() - 1) {
				sortedSprites.addElement(object);
				break;
			}
		}
	}

	/**
	 * Same ordering rule as insertSprite, keyed on bounds.y.
	 */
	private void insertItem(Item object) {
		if (sortedItems.size() == 0) {
			sortedItems.addElement(object);
			return;
		}
		int n = sortedItems.size();

		for (int i = 0; i < n; i++) {
			Item seed = (Item) sortedItems.elementAt(i);
			if (object.bounds.y <= seed.bounds.y) {
				sortedItems.insertElementAt(object, i);
				break;
			}
			if (i == sortedItems.size() - 1) {
				sortedItems.addElement(object);
				break;
			}
		}
	}

	/**
	 * Same ordering rule as insertSprite, keyed on position.y.
	 */
	private void insertEffect(Effect object) {
		if (sortedEffects.size() == 0) {
			sortedEffects.addElement(object);
			return;
		}
		int n = sortedEffects.size();

		for (int i = 0; i < n; i++) {
			Effect seed = (Effect) sortedEffects.elementAt(i);
			if (object.position.y <= seed.position.y) {
				sortedEffects.insertElementAt(object, i);
				break;
			}
			if (i == sortedEffects.size() - 1) {
				sortedEffects.addElement(object);
				break;
			}
		}
	}

	/**
	 * Moves the player through a linked overlay pair. It reads the overlay one cell from the
	 * player's centre in direction dir, with 8 up, 2 down, 4 left and 6 right, works out the
	 * paired link id, and searches overlayMarks for the overlay holding it. Any other dir reads
	 * the centre cell itself, and the cell read must be on the board and non-null.
	 */
	private static void steerSprite(Role player, MapManager level, byte dir) {
		int zone = 0;
		int cri = 0;

		short curX = level.toCol(player.attackBox.x + (player.attackBox.width >> 1));
		short curY = level.toRow(player.attackBox.y + (player.attackBox.height >> 1));

		if (dir == 8) {
			zone = -1;
		} else if (dir == 2) {
			zone = 1;
		} else if (dir == 4) {
			cri = -1;
		} else if (dir == 6) {
			cri = 1;
		}
		// linked cells come in pairs of neighbouring ids
		byte pairedId;
		// An id of 4 pairs with 3, and 3 pairs with 4.
		if (level.overlayTiles[curY + zone][curX + cri].linkId % 2 == 0) {
			pairedId = (byte) (level.overlayTiles[curY + zone][curX + cri].linkId - 1);
		} else {
			pairedId = (byte) (level.overlayTiles[curY + zone][curX + cri].linkId + 1);
		}
		for (int m = 0; m < level.overlayMarks.size(); m++) {
			// overlayMarks stores each mark as a row string followed by a column string, so mark m
			// is read at 2m and 2m + 1.
			byte markRow = (byte) Integer.parseInt((String) level.overlayMarks.elementAt(m << 1));
			byte markCol = (byte) Integer.parseInt((String) level.overlayMarks.elementAt((m << 1) + 1));
			if (level.overlayTiles[markRow][markCol].linkId == pairedId) {
				// Setting m to the mark count ends the search at the first match.
				m = (byte) level.overlayMarks.size();
				// The player lands one cell off the linked overlay, on the side given by its
				// entryDir: 8 one row below, 2 one row above, 4 one column right and 6 one column
				// left.
				if (level.overlayTiles[markRow][markCol].entryDir == 8) {
					player.setAttackX((short) (level.tileWidth * markCol));
					player.setAttackY((short) (level.tileHeight * (markRow + 1)));
					player.changeWalkAction((byte) 0, false);
					player.turned = false;
				} else if (level.overlayTiles[markRow][markCol].entryDir == 2) {
					player.setAttackX((short) (level.tileWidth * markCol));
					player.setAttackY((short) (level.tileHeight * (markRow - 1)));
					player.changeWalkAction((byte) 1, false);
					player.turned = false;
				} else if (level.overlayTiles[markRow][markCol].entryDir == 4) {
					player.setAttackX((short) (level.tileWidth * (markCol + 1)));
					player.setAttackY((short) (level.tileHeight * markRow));
					player.changeWalkAction((byte) 2, false);
					player.turned = true;
				} else if (level.overlayTiles[markRow][markCol].entryDir == 6) {
					player.setAttackX((short) (level.tileWidth * (markCol - 1)));
					player.setAttackY((short) (level.tileHeight * markRow));
					player.changeWalkAction((byte) 2, false);
					player.turned = false;
				}
			}
		}
	}

	/**
	 * With state 0 and no transition, the role is carried by the type of the tile under it, at
	 * that tile's beltSpeed. Otherwise it moves in the direction of state at attackGroup
	 * speed. When clipMove returns 0, ledgeAssist moves the role along the other axis instead.
	 */
	private void moveSprite(Role player, MapManager level) {
		byte mov = 0;
		// State 0 reaches this branch only from the belt test in update, since enemies and guards
		// come here only with state above 0. One direction applies per tick, tested in the order
		// 2, 8, 6, 4: the down test reads tiles[velY][velX], and the others read
		// tiles[height][width].
		if ((player.state == 0 & player.animSpeed == 0) != false) {
			if (level.tiles[player.velY][player.velX].dirFlag == 2) {
				if ((mov = level.clipMove(2, level.tiles[player.velY][player.velX].beltSpeed, player.attackBox)) != 0) {
					player.setAttackY(player.attackBox.y + mov);
				} else {
					mov = level.ledgeAssist(2, level.tiles[player.velY][player.velX].beltSpeed, player);
					player.setAttackX(player.attackBox.x + mov);
				}
			} else if (level.tiles[player.height][player.width].dirFlag == 8) {
				if ((mov = level.clipMove(8, level.tiles[player.height][player.width].beltSpeed, player.attackBox)) != 0) {
					player.setAttackY(player.attackBox.y - mov);
				} else {
					mov = level.ledgeAssist(8, level.tiles[player.height][player.width].beltSpeed, player);
					player.setAttackX(player.attackBox.x + mov);
				}
			} else if (level.tiles[player.height][player.width].dirFlag == 6) {
				if ((mov = level.clipMove(6, level.tiles[player.height][player.width].beltSpeed, player.attackBox)) != 0) {
					player.setAttackX(player.attackBox.x + mov);
				} else {
					mov = level.ledgeAssist(6, level.tiles[player.height][player.width].beltSpeed, player);
					player.setAttackY(player.attackBox.y + mov);
				}
			} else if (level.tiles[player.height][player.width].dirFlag == 4) {
				if ((mov = level.clipMove(4, level.tiles[player.height][player.width].beltSpeed, player.attackBox)) != 0) {
					player.setAttackX(player.attackBox.x - mov);
				} else {
					mov = level.ledgeAssist(4, level.tiles[player.height][player.width].beltSpeed, player);
					player.setAttackY(player.attackBox.y + mov);
				}
			}
			// advanceFrame receives the distance moved, which is 0 when neither clipMove nor
			// ledgeAssist allowed a step.
			player.advanceFrame(mov);
			return;
		} else {
			if (player.state == 8) {
				if ((mov = level.clipMove(8, player.attackGroup, player.attackBox)) != 0) {
					player.setAttackY(player.attackBox.y - mov);
				} else {
					mov = level.ledgeAssist(8, player.attackGroup, player);
					player.setAttackX(player.attackBox.x + mov);
				}
				player.advanceFrame(mov);

				// When "man_000" is blocked by a linked overlay whose entryDir equals the move
				// direction, the animSpeed 2 transition starts. The role is hidden with exp 0, and
				// animLoop keeps the direction for steerSprite. The cell tested is the one ahead
				// of the role's centre, and it is bounds-checked first. The fields set belong to
				// this.player, not to the role passed in.
				if (player.name.equals("man_000") & mov == 0) {
					short acX = (short) level.toCol(player.attackBox.x + (player.attackBox.width >> 1));
					short acY = (short) (level.toRow(player.attackBox.y + (player.attackBox.height >> 1)) - 1);

					if ((acX >= 0 & acX < level.overlayTiles[0].length) & (acY >= 0 & acY < level.overlayTiles.length)) {
						if (level.overlayTiles[acY][acX].linked & level.overlayTiles[acY][acX].entryDir == 8) {
							if (this.player.animSpeed != 2) {
								this.player.animLoop = 8;
								this.player.dying = true;
								this.player.animSpeed = 2;
								this.player.exp = 0;
								this.player.visible = false;
							}
						}
					}
				}
			} else if (player.state == 4) {
				if ((mov = level.clipMove(4, player.attackGroup, player.attackBox)) != 0) {
					player.setAttackX(player.attackBox.x - mov);
				} else {
					mov = level.ledgeAssist(4, player.attackGroup, player);
					player.setAttackY(player.attackBox.y + mov);
				}
				player.advanceFrame(mov);

				// Same check to the left: the cell one column before the centre must be linked
				// with entryDir 4.
				if (player.name.equals("man_000") & mov == 0) {
					short acX = (short) (level.toCol(player.attackBox.x + (player.attackBox.width >> 1)) - 1);
					short acY = (short) (level.toRow(player.attackBox.y + (player.attackBox.height >> 1)));

					if ((acX >= 0 & acX < level.overlayTiles[0].length) & (acY >= 0 & acY < level.overlayTiles.length)) {
						if (level.overlayTiles[acY][acX].linked & level.overlayTiles[acY][acX].entryDir == 4) {
							if (this.player.animSpeed != 2) {
								this.player.animLoop = 4;
								this.player.dying = true;
								this.player.animSpeed = 2;
								this.player.exp = 0;
								this.player.visible = false;
							}
						}
					}
				}
			} else if (player.state == 2) {
				if ((mov = level.clipMove(2, player.attackGroup, player.attackBox)) != 0) {
					player.setAttackY(player.attackBox.y + mov);
				} else {
					mov = level.ledgeAssist(2, player.attackGroup, player);
					player.setAttackX(player.attackBox.x + mov);
				}

				player.advanceFrame(mov);

				// Same check downward, on the cell one row below the centre.
				if (player.name.equals("man_000") & mov == 0) {
					short acX = (short) level.toCol(player.attackBox.x + (player.attackBox.width >> 1));
					short acY = (short) (level.toRow(player.attackBox.y + (player.attackBox.height >> 1)) + 1);

					if ((acX >= 0 & acX < level.overlayTiles[0].length) & (acY >= 0 & acY < level.overlayTiles.length)) {
						if (level.overlayTiles[acY][acX].linked & level.overlayTiles[acY][acX].entryDir == 2) {
							if (this.player.animSpeed != 2) {
								this.player.animLoop = 2;
								this.player.dying = true;
								this.player.animSpeed = 2;
								this.player.exp = 0;
								this.player.visible = false;
							}
						}
					}
				}
			} else if (player.state == 6) {
				if ((mov = level.clipMove(6, player.attackGroup, player.attackBox)) != 0) {
					player.setAttackX(player.attackBox.x + mov);
				} else {
					mov = level.ledgeAssist(6, player.attackGroup, player);
					player.setAttackY(player.attackBox.y + mov);
				}

				player.advanceFrame(mov);

				// Same check to the right, on the cell one column after the centre.
				if (player.name.equals("man_000") & mov == 0) {
					short acX = (short) (level.toCol(player.attackBox.x + (player.attackBox.width >> 1)) + 1);
					short acY = (short) (level.toRow(player.attackBox.y + (player.attackBox.height >> 1)));

					if ((acX >= 0 & acX < level.overlayTiles[0].length) & (acY >= 0 & acY < level.overlayTiles.length)) {
						if (level.overlayTiles[acY][acX].linked & level.overlayTiles[acY][acX].entryDir == 6) {
							if (this.player.animSpeed != 2) {
								this.player.animLoop = 6;
								this.player.dying = true;
								this.player.animSpeed = 2;
								this.player.exp = 0;
								this.player.visible = false;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Runs the events of the role's current frame, selected by actionTimer, in list order, so a
	 * later event in a frame sees what earlier ones changed. PaddingRecord entries are skipped,
	 * and null roles or frames without events return at once.
	 */
	private void applySpriteEvents(Role object, Random rn) {
		if (object == null) {
			return;
		}
		Frame frame = object.frameSet[object.actionTimer];
		Vector events = frame.events;
		if (events == null || events.size() <= 0) {
			return;
		}
		for (int i = 0; i < events.size(); i++) {
			Object event = events.elementAt(i);
			if (event instanceof PaddingRecord) {
				continue;
			}
			if (event instanceof ByteParam) {
				if (((ByteParam) event).value == 0) {
					object.visible = false;
				} else {
					object.visible = true;
				}
			} else if (event instanceof MaskToggleRecord) {
				// Any exp other than 2 becomes 2, and 2 becomes 0.
				if (object.exp == 2) {
					object.exp = 0;
				} else {
					object.exp = 2;
				}
			} else if (event instanceof FinishRecord) {
				object.finished = true;
			} else if (event instanceof RespawnRecord) {
				// RespawnRecord puts the role at the top-left cell, restores its default aiMode
				// and clears dying.
				object.setAttackY((short) (board.tileHeight * 0));
				object.setAttackX((short) (board.tileWidth * 0));
				object.aiMode = object.defaultAiMode;
				object.dying = false;
			} else if (event instanceof ShortValue) {
				// ShortValue jumps the role to the given frame, which is the frame read on the
				// next tick.
				object.actionTimer = ((ShortValue) event).value;
				object.frameIndex = (byte) ((ShortValue) event).value;
			} else if (event instanceof HitMaskRecord) {
				object.life = ((HitMaskRecord) event).value;
			} else if (event instanceof BoxSizeRecord) {
				object.collisionBox.setWidth(((BoxSizeRecord) event).width);
				object.collisionBox.setHeight(((BoxSizeRecord) event).height);
			} else if (event instanceof WordValue) {
				object.exp = ((WordValue) event).value;
			} else if (event instanceof TeleportRecord) {
				// jump to a random free cell with at least one free neighbour
				Vector empty = new Vector();
				byte freeNeighbours = 0;
				for (int rw = 0; rw < board.overlayTiles.length; rw++) {
					for (int cl = 0; cl < board.overlayTiles[0].length; cl++) {
						if (board.overlayTiles[rw][cl] == null) {
							if (rw > 0 && board.overlayTiles[rw - 1][cl] == null) {
								freeNeighbours = 1;
							}
							if (rw < board.overlayTiles.length - 1
									&& board.overlayTiles[rw + 1][cl] == null) {
								freeNeighbours += 1;
							}
							if (cl > 0 && board.overlayTiles[rw][cl - 1] == null) {
								freeNeighbours += 1;
							}
							if (cl < board.overlayTiles[0].length - 1
									&& board.overlayTiles[rw][cl + 1] == null) {
								freeNeighbours += 1;
							}
						}
						// freeNeighbours is reset after every cell and raised only for free cells,
						// so occupied cells never qualify.
						if (freeNeighbours > 0) {
							empty.addElement(String.valueOf(rw));
							empty.addElement(String.valueOf(cl));
						}
						freeNeighbours = 0;
					}
				}
				int cellIndex = 2 * new Random().nextInt(0, empty.size() / 2 - 1);
				int coord = Integer.parseInt((String) empty.elementAt(cellIndex));
				object.setAttackY((short) (board.tileHeight * coord));
				coord = Integer.parseInt((String) empty.elementAt(cellIndex + 1));
				object.setAttackX((short) (board.tileWidth * coord));
			} else if (event instanceof ModeRecord) {
				object.aiMode = (byte) ((ModeRecord) event).value;
			} else if (event instanceof ExplodeRecord) {
				// A role's own blast always has radius 3, reaching two cells each way from its
				// velX and velY cell, with hr and kind both false.
				this.spreadExplosion(object.velX, object.velY, 3, false, false);
			} else if (event instanceof ItemRecord) {
				// Bombs go on the cell under the centre of the role's attackBox. Placing one needs
				// comboCount above 0 and calls decCombo, and removeItemAt gives the count back
				// through incCombo.
				short curX = board.toCol(object.attackBox.x + (object.attackBox.width >> 1));
				short curY = board.toRow(object.attackBox.y + (object.attackBox.height >> 1));
				if (((ItemRecord) event).name.equals("item13") || ((ItemRecord) event).name.equals("item14") || ((ItemRecord) event).name.equals("item15")) {
					if (object.comboCount > 0) {
						applySpeed(object);
						object.decCombo();
						Item item = null;
						if (object.hurt) {
							// A hurt role always places item14, whose locked flag lets its blast
							// pass; an item13 request becomes item15 while the main player is
							// invincible, whichever role places it.
							item = spawnItem(curX, curY, "item14");
						} else {
							if (((ItemRecord) event).name.equals("item13") & player.invincible) {
								item = spawnItem(curX, curY, "item15");
							} else {
								item = spawnItem(curX, curY, ((ItemRecord) event).name);
							}
						}
						board.spawnTile(curX, curY);
						item.setDamage(object.hitLevel);
						item.kind = 1;
						item.owner = object;
						// The fuse is 35 plus attackRange times comboMax - comboCount, counted
						// after decCombo. For example, comboMax 3, comboCount now 1 and
						// attackRange 10 give 35 + 2 * 10 = 55.
						int base = 35;
						base += (object.comboMax - object.comboCount) * object.attackRange;
						item.delayTicks = (short) base;
						item.canMove = true;
					}
				} else {
					// Other item names spawn plain, with no owner, fuse or combo cost.
					spawnItem(curX, curY, ((ItemRecord) event).name);
				}
			} else if (event instanceof ActionRecord) {
				// Kinds 0 to 6 select idle, walk, jump, attack, hurt, special and dead actions;
				// any other kind does nothing.
				switch (((ActionRecord) event).kind) {
					case 0:
						object.changeIdleAction(((ActionRecord) event).index, false);
						break;
					case 1:
						object.changeWalkAction(((ActionRecord) event).index, false);
						break;
					case 2:
						object.changeJumpAction(((ActionRecord) event).index, false);
						break;
					case 3:
						object.changeAttackAction(((ActionRecord) event).index, false);
						break;
					case 4:
						object.changeHurtAction(((ActionRecord) event).index, false);
						break;
					case 5:
						object.changeSpecialAction(((ActionRecord) event).index, false);
						break;
					case 6:
						object.changeDeadAction(((ActionRecord) event).index, false);
						break;
				}
			} else if (event instanceof FlagRecord) {
				object.dying = ((FlagRecord) event).flag;
			} else if (event instanceof ByteTriple) {
				if (((ByteTriple) event).third == 0) {
					// Only events with third 0 act. While phase is not 0 the change is skipped but
					// phase is still reset, so the next such event applies.
					if (phase == 0) {
						switch (((ByteTriple) event).first) {
							case 0:
								object.changeIdleAction(((ByteTriple) event).second, false);
								break;
							case 1:
								object.changeWalkAction(((ByteTriple) event).second, false);
								break;
							case 2:
								object.changeJumpAction(((ByteTriple) event).second, false);
								break;
							case 3:
								object.changeAttackAction(((ByteTriple) event).second, false);
								break;
							case 4:
								object.changeHurtAction(((ByteTriple) event).second, false);
								break;
							case 5:
								object.changeSpecialAction(((ByteTriple) event).second, false);
								break;
							case 6:
								object.changeDeadAction(((ByteTriple) event).second, false);
								break;
						}
					}
					this.phase = 0;
				}
			} else if (event instanceof ToggleFlag) {
				object.setTurned(((ToggleFlag) event).enabled);
			} else if (event instanceof ResetRecord) {
				object.resetState();
			} else if (event instanceof BoolFlag) {
				object.paused = ((BoolFlag) event).value;
			} else if (event instanceof EmptyRecord) {
				// Picks up a kind-1 item under the role's centre; its owner gets the combo back.
				short curX = board.toCol(object.attackBox.x + (object.attackBox.width >> 1));
				short curY = board.toRow(object.attackBox.y + (object.attackBox.height >> 1));
				removeItemAt(curX, curY);
			} else if (event instanceof ByteValue) {
				System.out.println("IN  moveBomb");
				short curX = board.toCol(object.attackBox.x + (object.attackBox.width >> 1));
				short curY = board.toRow(object.attackBox.y + (object.attackBox.height >> 1));
				// Pushes a bomb on the role's cell. Only an item sitting on an invisible overlay
				// moves: the overlay is cleared, the item gets speed 6, and it travels a distance
				// of tiles drawn by rn.nextInt(3, 5). Value 8 goes up and 2 goes down; 4 goes
				// right as 6 while the role is turned, and anything else goes left.
				rebuildItemGrid();
				if (((ByteValue) event).value == 8) {
					if (board.overlayTiles[curY][curX] != null && itemGrid[curY][curX] != null
							&& !board.overlayTiles[curY][curX].visible) {
						board.overlayTiles[curY][curX] = null;
						itemGrid[curY][curX].maxSpeed = 6;
						itemGrid[curY][curX].setSpeed(6);
						itemGrid[curY][curX].setAction((byte) 8, board.tileHeight * rn.nextInt(3, 5));
					}
				} else if (((ByteValue) event).value == 2) {
					if (board.overlayTiles[curY][curX] != null && itemGrid[curY][curX] != null
							&& !board.overlayTiles[curY][curX].visible) {
						board.overlayTiles[curY][curX] = null;
						itemGrid[curY][curX].maxSpeed = 6;
						itemGrid[curY][curX].setSpeed(6);
						itemGrid[curY][curX].setAction((byte) 2, board.tileHeight * rn.nextInt(3, 5));
					}
				} else if (((ByteValue) event).value == 4 && object.turned) {
					if (board.overlayTiles[curY][curX] != null && itemGrid[curY][curX] != null
							&& !board.overlayTiles[curY][curX].visible) {
						board.overlayTiles[curY][curX] = null;
						itemGrid[curY][curX].maxSpeed = 6;
						itemGrid[curY][curX].setSpeed(6);
						itemGrid[curY][curX].setAction((byte) 6, board.tileWidth * rn.nextInt(3, 5));
					}
				} else {
					if (board.overlayTiles[curY][curX] != null && itemGrid[curY][curX] != null
							&& !board.overlayTiles[curY][curX].visible) {
						board.overlayTiles[curY][curX] = null;
						itemGrid[curY][curX].maxSpeed = 6;
						itemGrid[curY][curX].setSpeed(6);
						itemGrid[curY][curX].setAction((byte) 4, board.tileWidth * rn.nextInt(3, 5));
					}
				}
			} else if (event instanceof EnemyRecord) {
				// Enemies are capped at five, and further requests are ignored. The new enemy is
				// placed at the top-left of the spawning role's cell.
				if (enemies.size() < 5) {
					short curX = board.toCol(object.attackBox.x + (object.attackBox.width >> 1));
					short curY = board.toRow(object.attackBox.y + (object.attackBox.height >> 1));
					addEnemy(((EnemyRecord) event).name);
					lastEnemy.setAttackX((short) (board.tileWidth * curX));
					lastEnemy.setAttackY((short) (board.tileHeight * curY));
				}
			} else if (event instanceof GuardRecord) {
				// Guards have no cap; a failure is printed and the event loop goes on.
				try {
					short curX = board.toCol(object.attackBox.x + (object.attackBox.width >> 1));
					short curY = board.toRow(object.attackBox.y + (object.attackBox.height >> 1));
					addGuard(((GuardRecord) event).name);
					lastGuard.setAttackX((short) (board.tileWidth * curX));
					lastGuard.setAttackY((short) (board.tileHeight * curY));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else if (event instanceof SkillRecord) {
				// Only a GetHurt skill is added; other names are ignored.
				if (((SkillRecord) event).name.equals("GetHurt")) {
					object.addSkill(createRole(((SkillRecord) event).name));
				}
			}
		}
	}

	/**
	 * Runs the events of the item's current frame, chosen by hitCount, which is the sprite cursor
	 * saved on the previous tick or set by ShortValue.
	 */
	private void applyItemEvents(Item item) {
		if (item == null) {
			return;
		}
		Vector events;
		Frame frame = item.currentFrames[item.hitCount];
		if ((events = frame.events) == null || events.size() <= 0) {
			return;
		}
		for (int i = 0; i < events.size(); i++) {
			Object event = events.elementAt(i);
			if (event instanceof PaddingRecord) {
				continue;
			}
			if (event instanceof ByteParam) {
				if (((ByteParam) event).value == 0) {
					item.visible = false;
				} else {
					item.visible = true;
				}
			} else if (event instanceof FinishRecord) {
				// A dead item leaves items in cleanup.
				item.dead = true;
			} else if (event instanceof HitMaskRecord) {
				item.level = ((HitMaskRecord) event).value;
			} else if (event instanceof BoxSizeRecord) {
				item.hitbox.setWidth(((BoxSizeRecord) event).width);
				item.hitbox.setHeight(((BoxSizeRecord) event).height);
			} else if (event instanceof ShortValue) {
				item.hitCount = ((ShortValue) event).value;
				item.frameIndex = (byte) ((ShortValue) event).value;
			} else if (event instanceof ActionRecord) {
				switch (((ActionRecord) event).kind) {
					case 0:
						item.setIdle(((ActionRecord) event).index);
						break;
					case 1:
						item.setWalk(((ActionRecord) event).index);
						break;
					case 2:
						item.setAttack(((ActionRecord) event).index);
						break;
					case 3:
						// Kind 3 loads a sequence from effectSequences; kinds above 3 do nothing.
						item.loadSequence(item.effectSequences, ((ActionRecord) event).index);
						break;
				}
			} else if (event instanceof ToggleFlag) {
				if (item.drawable != ((ToggleFlag) event).enabled) {
					item.drawable = ((ToggleFlag) event).enabled;
				}
			} else if (event instanceof ResetRecord) {
				item.reset();
			} else if (event instanceof ItemRecord) {
				short col = board.toCol(item.bounds.x + (item.bounds.width >> 1));
				short row = board.toRow(item.bounds.y + (item.bounds.height >> 1));
				if (((ItemRecord) event).name.equals("item13") || ((ItemRecord) event).name.equals("item14") || ((ItemRecord) event).name.equals("item15")) {
					// A chained bomb copies damage, owner and fuse from the item that spawned it
					// and costs the owner no combo.
					Item bomb = spawnItem(col, row, ((ItemRecord) event).name);
					board.spawnTile(col, row);
					bomb.setDamage(item.damage);
					bomb.kind = 1;
					bomb.owner = item.owner;
					bomb.delayTicks = item.delayTicks;
					bomb.canMove = true;
				}
			} else if (event instanceof TimeoutRecord) {
				if (item.timeLimit <= 0) {
					item.setWalk(0);
				}
			} else if (event instanceof ModeRecord) {
				// ModeRecord sets knockback on items, where on roles it sets aiMode.
				item.knockback = ((ModeRecord) event).value;
			} else if (event instanceof ExplodeRecord) {
				byte pairedId;
				// The item's damage becomes the blast radius and its locked flag becomes hr, and
				// effects_000 picks the alt template. On a linked base tile the overlay on the
				// item's own cell is also cleared.
				if (board.tiles[item.velY][item.velX].linked) {
					// explode at the linked cell instead
					if (board.tiles[item.velY][item.velX].linkId % 2 == 0) {
						pairedId = (byte) (board.tiles[item.velY][item.velX].linkId - 1);
					} else {
						pairedId = (byte) (board.tiles[item.velY][item.velX].linkId + 1);
					}
					for (byte mark = 0; mark < board.baseMarks.size(); mark++) {
						// baseMarks uses the same row-then-column string pairs as overlayMarks.
						byte markRow = (byte) Integer.parseInt((String) board.baseMarks.elementAt(mark << 1));
						byte markCol = (byte) Integer.parseInt((String) board.baseMarks.elementAt((mark << 1) + 1));
						if (board.tiles[markRow][markCol].linkId == pairedId) {
							mark = (byte) board.baseMarks.size();
							if (item.itemName.equals("effects_000")) {
								this.spreadExplosion(markCol, markRow, item.damage, item.locked, true);
							} else {
								this.spreadExplosion(markCol, markRow, item.damage, item.locked, false);
							}
							if (board.overlayTiles[item.velY][item.velX] != null) {
								board.overlayTiles[item.velY][item.velX] = null;
							}
						}
					}
				} else {
					if (item.itemName.equals("effects_000")) {
						spreadExplosion(item.velX, item.velY, item.damage, item.locked, true);
					} else {
						spreadExplosion(item.velX, item.velY, item.damage, item.locked, false);
					}
				}
			}
		}
	}

	/**
	 * FinishRecord marks the effect finished so that cleanup returns it to the pool. HitMaskRecord sets
	 * timer, the bit mask that update() tests against exp.
	 */
	private static void applyEffectEvents(Effect effect) {
		if (effect == null) {
			return;
		}
		// Events run before update advances frameTimer, so a ShortValue jump takes effect this
		// tick and starts the new frame with a zero timer.
		Frame frame = effect.frames[effect.frameIndex];
		Vector events;
		if ((events = frame.events) == null || events.size() <= 0) {
			return;
		}
		for (int i = 0; i < events.size(); i++) {
			Object event = events.elementAt(i);
			if (event instanceof PaddingRecord) {
				continue;
			}
			// For effects, ByteParam sets turned, where for roles and items it sets visibility.
			if (event instanceof ByteParam) {
				if (((ByteParam) event).value == 0) {
					effect.turned = false;
				} else {
					effect.turned = true;
				}
			} else if (event instanceof FinishRecord) {
				effect.finished = true;
			} else if (event instanceof ActionRecord) {
				// Kinds 2 and 3 pick the new action from seqC or seqD; other kinds do nothing.
				switch (((ActionRecord) event).kind) {
					case 0:
						effect.setAction(((ActionRecord) event).index);
						break;
					case 1:
						effect.setKind(((ActionRecord) event).index);
						break;
					case 2:
						effect.setAction(effect.seqC, ((ActionRecord) event).index);
						break;
					case 3:
						effect.setAction(effect.seqD, ((ActionRecord) event).index);
						break;
				}
			} else if (event instanceof ToggleFlag) {
				effect.setTurned(((ToggleFlag) event).enabled);
			} else if (event instanceof HitMaskRecord) {
				effect.timer = ((HitMaskRecord) event).value;
			} else if (event instanceof BoxSizeRecord) {
				effect.offset.setWidth(((BoxSizeRecord) event).width);
				effect.offset.setHeight(((BoxSizeRecord) event).height);
			} else if (event instanceof ShortValue) {
				effect.frameIndex = ((ShortValue) event).value;
				effect.frameTimer = 0;
			}
		}
	}
}
