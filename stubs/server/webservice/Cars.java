package webservice;

public class Cars {
	static void register() {
	}
}
