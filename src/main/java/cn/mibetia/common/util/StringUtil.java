package cn.mibetia.common.util;

import java.util.Random;

public final class StringUtil {
	
	private static Random randGen = new Random();
    private static char [] numbersAndLetters = ("0123456789abcdefghijklmnopqrstuvwxyz" +"0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ").toCharArray();
    /**
     * Returns a random String of numeric and alphabetical characters.
     * @param length the length of random String to return.
     * @return a random String of numeric and alphabetical characters.
     */
    public static String randomString(int length) {
        // Lengths below 1 give null rather than an empty string.
        if (length < 1) return null;
        // Create a char buffer to put random letters and numbers in.
        char [] randBuffer = new char[length];
        for (int i=0; i<randBuffer.length; i++) {
            randBuffer[i] = numbersAndLetters[randGen.nextInt(numbersAndLetters.length)];
        }
        return new String(randBuffer);
    }
    
	public static boolean isEmpty(String str){
		if(str == null || str.length() == 0 || "".equals(str)){
			return true;
		}
		return false;
	}
	
	public static String convertSpace(long size){
		if(size < 1024 * 1024){
			// Below 1M the size is shown in K, otherwise in M, with one decimal, e.g. 512
			// -> "0.5K", 3145728 -> "3.0M".
			return Math.round((size/1024f)*10)/10.0f + "K";
		}
		return Math.round((size/1024f/1024f)*10)/10.0f + "M";
	}
	
	/**
	 * Returns 0 for null or non-numeric input, so 0 cannot be told apart from a failed parse.
	 */
	public static long parseLong(String data){
		long _retValue = 0;
		try{
			_retValue = Long.parseLong(data);
		}catch(NumberFormatException e){
		}
		return _retValue;
	}
}
