/*
 * Resolves a name to an ObjectiveModel or TankModel constant by comparing it with each constant's
 * name, ignoring case, for example "objective2" gives OBJECTIVE2.
 */
package com.lorvino.battletank.entities;

public abstract class ModelFactory {
	public static ObjectiveModel getObjectiveModel(String name) {
		for(ObjectiveModel model : ObjectiveModel.values()) {
			if(model.name().equalsIgnoreCase(name)) {
				return model;
			}
		}
		
		// An unmatched or null name ends here, because equalsIgnoreCase(null) is false, so callers
		// must check for null.
		return null;
	}
	
	public static TankModel getTankModel(String name) {
		for(TankModel model : TankModel.values()) {
			if(model.name().equalsIgnoreCase(name)) {
				return model;
			}
		}
		
		return null;
	}
}
