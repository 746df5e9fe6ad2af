/*
 * Three output choices: zip only, directory only, or both.
 */
package dorrarel.data;

public enum GenerateType {
	Only_Zip,
	Only_Dir,
	Both;
}
