// Functions shared by the structure configuration's scripts (evaluated before each script); none are needed yet.
