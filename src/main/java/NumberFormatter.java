/**
 * Inserts dots every three digits from the right by peeling three-digit groups off the end of the
 * decimal string. A minus sign is not counted as a digit, so -1000 becomes -1.000 while -100 stays
 * -100.
 */
public class NumberFormatter
{
	public NumberFormatter()
	{
	}

	/**
	 * Formats a number with dots as thousand separators, e.g. 1000 -> 1.000
	 */
	public static String format(long n)
	{
		String s1 = "";
		String s2 = "" + n;
		while (s2.length() > (n < 0 ? 4 : 3))
		{
			if (s1.length() == 0)
			{
				s1 = s2.substring(s2.length() - 3, s2.length());
			}
			else
			{
				s1 = s2.substring(s2.length() - 3, s2.length()) + "." + s1;
			}
			s2 = s2.substring(0, s2.length() - 3);
		}
		if (s1.length() == 0)
		{
			return s2;
		}
		else
		{
			return s2 + "." + s1;
		}
	}

	public NumberFormatter(int i, String s)
	{
	}
}
