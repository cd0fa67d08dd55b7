/*
 * Builds a batch query frame from a CmdB5 capability record. The constructor sets type to 0xB1,
 * and initData turns each enabled capability into a two-byte pair in a fixed order. It stores the
 * flat list and a copy split into 16-byte groups. toBytes() frames the whole list, while
 * toBytes(List) frames one group from getGroupList, so a long query can be sent in pieces.
 */
package com.branoro.api.command;

import com.branoro.bean.command.CmdB5;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量查詢參數
 * 
 *
 */
public class DataBodyDevB1 extends DataBodyQueryB1 {

	/**
	 * Capability source. When it is null, mList stays empty and mGroupList stays null.
	 */
	CmdB5 mB5;
	/**
	 * Flat sequence of pairs. Its size is always even because each append adds two bytes.
	 */
	List<Byte> mList;
	List<List<Byte>> mGroupList;
	
	
	public DataBodyDevB1(CmdB5 b5) {
		super();
		mB5 = b5;
		// The type field comes from DataBodyQueryB1, and toBytes() builds a frame only while it is
		// 0xB1.
		type = 0xB1;
		initData();
	}

	/**
	 * Pairs are added in this order. The second byte is 0x02 for buzzer, twins and four-direction,
	 * and 0x00 otherwise. Code 0x30 can appear twice, as 0x30,0x00 for smart eye and 0x30,0x02 for
	 * four-direction, and either humidity flag adds a single 0x15 pair.
	 */
	private void initData() {
		if (mList == null) {
			mList = new ArrayList<>();
		}

		if (mB5 != null) {
			
			if (mB5.hasBlowingPeople) {
				mList.add((byte)0x32);
				mList.add((byte)0x00);
			}
			if (mB5.hasAvoidPeople) {
				mList.add((byte)0x33);
				mList.add((byte)0x00);
			}
			if (mB5.hasSelfClean) {
				mList.add((byte)0x39);
				mList.add((byte)0x00);
			}
			if (mB5.hasOneKeyNoWindOnMe) {
				mList.add((byte)0x42);
				mList.add((byte)0x00);
			}
			if (mB5.hasBreeze) {
				mList.add((byte)0x43);
				mList.add((byte)0x00);
			}
			if (mB5.hasSmartEye) {
				mList.add((byte)0x30);
				mList.add((byte)0x00);
			}
			if (mB5.hasBuzzer) {
				mList.add((byte)0x2c);
				mList.add((byte)0x02);
			}
			if (mB5.hasAutoClearHumidity || mB5.hasHandClearHumidity) {
				mList.add((byte)0x15);
				mList.add((byte)0x00);
			}
			if (mB5.hasVerticalWind) {
				mList.add((byte)0x09);
				mList.add((byte)0x00);
			}
			if (mB5.hasHorizontalWind) {
				mList.add((byte)0x0a);
				mList.add((byte)0x00);
			}
			if (mB5.isTwins) {
				mList.add((byte)0x31);
				mList.add((byte)0x02);
			}
			if (mB5.isFourDirection) {
				mList.add((byte)0x30);
				mList.add((byte)0x02);
			}
			if (mB5.hasBreezeOption) {
				mList.add((byte)0x58);
				mList.add((byte)0x00);
			}
			if (mB5.hasCascadeMode) {
				mList.add((byte)0x59);
				mList.add((byte)0x00);
			}
			if (mB5.hasJetCool) {
				mList.add((byte)0x67);
				mList.add((byte)0x00);
			}
			if (mB5.hasGear) {
				mList.add((byte)0x48);
				mList.add((byte)0x00);
			}
			
			if (mB5.hasSleepSoundly) {
				mList.add((byte)0x11);
				mList.add((byte)0x00);
			}
			if (mB5.hasScreenDisplay) {
				mList.add((byte)0xc0);
				mList.add((byte)0x00);
			}
			if (mB5.iECOForEndPointEnable) {
				mList.add((byte)0xe3);
				mList.add((byte)0x00);
			}
			if (mB5.hasCoolPowerSaving) {
				mList.add((byte)0x89);
				mList.add((byte)0x00);
			}
			if (mB5.hasIntelligentTemperatureControl) {
				mList.add((byte)0x49);
				mList.add((byte)0x00);
			}
			if (mB5.hasIntelligentTemperatureControl2) {
				mList.add((byte)0xD2);
				mList.add((byte)0x00);
			}
			if (mB5.hasLight) {
				mList.add((byte)0x5B);
				mList.add((byte)0x00);
			}
			if (mB5.hasLedControl) {
				mList.add((byte)0x17);
				mList.add((byte)0x00);
			}
			if (mB5.hasDisinfect) {
				mList.add((byte)0x5A);
				mList.add((byte)0x00);
			}
			if (mB5.hasWiderVerticalSwing) {
				mList.add((byte)0xBD);
				mList.add((byte)0x00);
			}
			if (mB5.hasContinuousFan) {
				mList.add((byte)0x8C);
				mList.add((byte)0x00);
			}
			if (mB5.hasNoWindFeel) {
				mList.add((byte)0x18);
				mList.add((byte)0x00);
			}
			if (mB5.hasRangeControl) {
				mList.add((byte)0x51);
				mList.add((byte)0x00);
			}
			if (mB5.hasHumidity) {
				mList.add((byte)0x7C);
				mList.add((byte)0x00);
			}
			if (mB5.hasOutdoorUnitSilent) {
				mList.add((byte)0xCD);
				mList.add((byte)0x00);
			}
			if (mB5.hasBreezeMild) {
				mList.add((byte)0x86);
				mList.add((byte)0x00);
			}
			if (mB5.hasAllAir) {
				mList.add((byte) 0xD3);
				mList.add((byte)0x00);
			}
			if (mB5.hasTurboPlus) {
				mList.add((byte) 0xB3);
				mList.add((byte)0x00);
			}
			if (mB5.hasFreshAir) {
				mList.add((byte)0x4b);
				mList.add((byte)0x00);
			}
			// A group length of 16 bytes holds eight pairs, and because the list length is even,
			// no pair is split across groups.
			mGroupList = splitList(mList, 16); 
		}
	}

	@Override
	public byte[] toBytes(){
		
		byte[] resulte = null;
		
		// The frame is 0xB1, the pair count, the pairs and a CRC slot. Four bytes of pairs give a
		// 7-byte frame with count 2 and the CRC at index 6. An empty list still yields a 3-byte
		// frame with count 0.
		if (type == 0xB1 && mList != null){
			resulte = new byte[mList.size() + 3];
			resulte[0] = (byte)0xB1;
			resulte[1] = (byte)(mList.size() / 2);
			for (int i = 0; i < mList.size(); i++) {
				resulte[i+2] = mList.get(i);
			}
			resulte[resulte.length-1] = (byte)getCRC(resulte, resulte.length-1);
			resulte = addHead(resulte, (byte)0xAC , true);
		}	
		return resulte;
	}
	
	/**
	 * Same framing as toBytes() for a given group, but without the type check. The list must be
	 * non-null.
	 */
	public byte[] toBytes(List<Byte> mList){
		
		byte[] resulte = null;
		resulte = new byte[mList.size() + 3];
		resulte[0] = (byte)0xB1;
		resulte[1] = (byte)(mList.size() / 2);
		for (int i = 0; i < mList.size(); i++) {
			resulte[i+2] = mList.get(i);
		}
		resulte[resulte.length-1] = (byte)getCRC(resulte, resulte.length-1);
		resulte = this.addHead(resulte,(byte) 0xAC,true);
		
		return resulte;
	}

	public List<List<Byte>> getGroupList(){
		return mGroupList;
	}
	
	/**
	 * The group count rounds up: 20 bytes with len 16 gives (20+15)/16 = 2 groups, covering [0,16)
	 * and [16,20). Each sublist is copied into a new ArrayList, so the groups are not views of
	 * mList.
	 */
	private List<List<Byte>> splitList(List<Byte> list, int len) {

		List<List<Byte>> result = new ArrayList<List<Byte>>();

		int size = list.size();

		int count = (size + len - 1) / len;

		for (int i = 0; i < count; i++) {

			List<Byte> subList = new ArrayList<>(list.subList(i * len, ((i + 1) * len > size ? size : len * (i + 1))));
	
			result.add(subList);

		}

		return result;
	}
}
