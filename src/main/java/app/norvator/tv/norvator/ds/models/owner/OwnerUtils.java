/*
 * Reads owner records through their flags bitmask and id to decide catchup, adult, sport, partner
 * and other traits, and to classify each owner into an OwnerType. Partners are recognised by exact
 * id match with a SpecificOwners name. Catchup, SVOD and TVOD all exclude partners, while sport
 * tests only its bit. saveOwners stores the owner list in AppPreferences as Moshi JSON, and
 * getOwners reads it back; isThereOwnerByType parses it again on each call to build a combined
 * type mask.
 */
package app.norvator.tv.norvator.ds.models.owner;

import app.norvator.tv.norvator.datasource.AppPreferences;
import app.norvator.tv.norvator.ds.models.BrandingSettings;
import app.norvator.tv.norvator.ds.config.FlavorConstants;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class OwnerUtils {
	
	public static boolean canNotBeCasted(long flags){
		return ((flags & 64) != 0);
	}

	/**
	 * Unlike the exact id checks below, this is a substring test, so any name containing the VOYO
	 * or ANTENA owner name matches.
	 */
	public static boolean needExternalApp(String ownerName) {
		return ownerName.contains(SpecificOwners.VOYO.getOwnerName()) || ownerName.contains(SpecificOwners.ANTENA.getOwnerName());
	}
	
	public static String getIds(List<Owner> list){
		StringBuilder ids = new StringBuilder();
		for (Owner owner : list) {
			ids.append(owner.getId()).append(',');
		}
		// Drops the trailing comma: ids a and b give "a,b", and an empty list gives an empty
		// string.
		return ids.length()>0 ? ids.deleteCharAt(ids.length()-1).toString() : "";
	}

	public static boolean isOwnerAdult(Owner owner) {
		return (owner.getFlags() & 4) != 0;
	}
	
	public static boolean isOwnerRegular(Owner owner) {
		// Catchup here excludes partners, so a partner owner carrying bit 2 can still be regular.
		return !isOwnerAdult(owner) && !isCatchup(owner) && !isSport(owner);
	}	
	
	public static boolean shouldFilterAdultOwner(boolean areAdultChannelsEnabled, Owner owner, FlavorConstants flavorConstants) {
		boolean isAdult = isOwnerAdult(owner);
		boolean isCatchup= (owner.getFlags() & 2) != 0;
		// A non-adult owner is never filtered. An adult owner is filtered whenever
		// areAdultChannelsEnabled is true, or when its kind is off in the flavor: bit 2 set needs
		// adult EPG, and bit 2 clear needs adult VOD. The raw bit 2 is used, so partners count as
		// catchup here.
		if((isAdult && ((isCatchup && !flavorConstants.isFeatureAdultEpg()) || (!isCatchup && !flavorConstants.isFeatureAdultVod()))) ||
				(isAdult && areAdultChannelsEnabled))
			return true;

		return false;
	}

	public static boolean isOwnerNotAllowedOnTve(Owner owner){
		return (owner.getFlags() & 512) != 0;
	}

	public static List<Owner> getOnlyCatchupOwners(List<Owner> owners){
		List<Owner> catchupOwners = new ArrayList<Owner>();
		for (Owner owner : owners) {
			// Tests the raw bit, so unlike splitOwners this keeps partner owners that carry bit 2.
			if((owner.getFlags() & 2) != 0)
				catchupOwners.add(owner);
		}
		return catchupOwners;
	}

	public static List<List<Owner>> splitOwners(List<Owner> owners){
		List<List<Owner>> result = new ArrayList<List<Owner>>();
		List<Owner> withoutCatchup = new ArrayList<Owner>();
		List<Owner> onlyCatchup = new ArrayList<Owner>();
		for (Owner owner : owners)
			if(isOwnerCorrect(owner, OwnerType.CATCHUP))
				onlyCatchup.add(owner);
			else
				withoutCatchup.add(owner);
		// Index 0 holds catchup owners and index 1 holds everything else, partners with bit 2
		// included.
		result.add(onlyCatchup);
		result.add(withoutCatchup);
		return result;
	}

	public static Owner findById(List<Owner> owners, String ownerId){
		// Returns the first owner whose id matches; a null or empty id, or no match, gives null.
		if(ownerId == null || ownerId.isEmpty()) return null;
		for(Owner owner : owners){
			if(owner.getId().equals(ownerId))
				return owner;
		}
		return null;
	}

	public static boolean canPlayOnUntrustedDevices(long flags) {
		return (flags & 2048) != 0;
	}

	public static boolean canFastForward(long flags) {
		// The test is inverted: fast forward is allowed only while bit 16384 is clear.
		return (flags & 16384) == 0;
	}

	// Combines the inner flags of every owner type present in the list
	private static long checkOwnersFlags(List<Owner> mOwnerList){
		// An owner with flags 0 adds SVOD (1) and one with flags 8 adds SPORT (128), giving 129.
		long result = 0;
		for (Owner owner : mOwnerList) {
			for(OwnerType ownerType : OwnerType.values())
				result = (isOwnerCorrect(owner,ownerType)) ? result | ownerType.innerFlag : result;
		}
		return result;
	}

	public static void saveOwners(List<Owner> owners, AppPreferences preferences) {
		Type authenticateList = Types.newParameterizedType(List.class, Owner.class);
		JsonAdapter<List<Owner>> jsonAdapter = new Moshi.Builder().build().adapter(authenticateList);
		preferences.setOwnersJson(jsonAdapter.toJson(owners));
	}

	public static List<Owner> getOwners(AppPreferences preferences){
		Type authenticateList = Types.newParameterizedType(List.class, Owner.class);
		JsonAdapter<List<Owner>> jsonAdapter = new Moshi.Builder().build().adapter(authenticateList);
		List<Owner> result;
		String s = preferences.getOwnersJson();
		try {
			// A parse failure is logged and answered with an immutable empty list.
			result = jsonAdapter.fromJson(s);
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			return Collections.emptyList();
		}
	}

	public static boolean isThereOwnerByType(OwnerType ownerType, AppPreferences preferences) {
		// Reads and parses the stored JSON on every call, then tests this type's bit in the
		// combined mask.
		return (checkOwnersFlags(getOwners(preferences)) & ownerType.innerFlag) != 0;
	}


	public static boolean isOwnerCorrect(Owner owner, OwnerType ownerType){
		switch (ownerType){
			case SVOD:
				return isSvod(owner);
			case TVOD:
				return isTvod(owner);
			case CATCHUP:
				return isCatchup(owner);
			case VOYO:
				return isVoyo(owner);
			case ANTENA:
				return isAntena(owner);
			case KOOLNET:
				return isKoolnet(owner);
			case SPORT:
				return isSport(owner);
		}
		return false;
	}

	public static OwnerType getOwnerType(Owner owner){
		// The first match wins: a non-partner with flags 2|8 gives CATCHUP, not SPORT. An adult
		// non-partner with neither bit 2 nor bit 8 matches none and gives null.
		if (isSvod(owner)) return OwnerType.SVOD;
		if(isTvod(owner)) return OwnerType.TVOD;
		if(isCatchup(owner)) return OwnerType.CATCHUP;
		if(isVoyo(owner)) return OwnerType.VOYO;
		if(isAntena(owner)) return OwnerType.ANTENA;
		if(isKoolnet(owner)) return OwnerType.KOOLNET;
		if(isSport(owner)) return OwnerType.SPORT;
		return null;
	}

	private static boolean isAntena(Owner owner) {
		return owner.getId().equals(SpecificOwners.ANTENA.getOwnerName());
	}

	private static boolean isKoolnet(Owner owner) {
		return owner.getId().equals(SpecificOwners.KOOLNET.getOwnerName());
	}

	private static boolean isVoyo(Owner owner) {
		return owner.getId().equals(SpecificOwners.VOYO.getOwnerName());
	}

	private static boolean isCatchup(Owner owner) {
		return (owner.getFlags() & 2) != 0 && !isPartner(owner);
	}

	private static boolean isTvod(Owner owner) {
		// Bit 256 separates TVOD from SVOD among regular, non-partner owners.
		return isOwnerRegular(owner) &&  (owner.getFlags() & 256) != 0 && !isPartner(owner);
	}

	private static boolean isSvod(Owner owner) {
		return isOwnerRegular(owner) && ((owner.getFlags() & 256) == 0) && !isPartner(owner);
	}

	private static boolean isSport(Owner owner) {
		return (owner.getFlags() & 8) != 0;
	}

	private static boolean isPartner(Owner owner){
		return isAntena(owner) || isVoyo(owner) || isKoolnet(owner);
	}

	public static boolean checkHideOnTVEBrandingSettings(Map<String, BrandingSettings> brandingSettingsMap, String brandName) {
		BrandingSettings temp = brandingSettingsMap.get(brandName);
		// A brand missing from the map counts as not hidden.
		return temp != null && temp.getHideOnTVEDef();
	}

}
