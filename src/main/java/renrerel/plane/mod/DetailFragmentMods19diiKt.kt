package renrerel.plane.mod
