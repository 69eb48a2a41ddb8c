package webservice;

public class Pages {
	static void register() {
	}
}
